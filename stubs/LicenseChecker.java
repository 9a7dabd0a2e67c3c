/**
 * Stand-in for the vendor's licence service, which cannot be had here. It always refuses, with a
 * reason that does not end the process, so the server runs in FailSafe Mode.
 */
class LicenseChecker
{
	static String[] check(String command, String company, String owner, String email)
	{
		return new String[] { "DENIED", "", "Licence service not available" };
	}
}
