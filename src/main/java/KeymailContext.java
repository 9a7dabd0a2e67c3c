/** What KeymailChecker reads and fills for one mail: the sender, and per recipient index its results. */
class KeymailContext
{
	String senderId, senderDomain, originalSender;
	/** Per recipient: the X_TitanKey_* header lines in columns 0-4. */
	String[][] headers;
	int currentIndex;
	boolean[] replaceKeymail;
	String userOverride;
	String[] keymailTags;

	KeymailContext(String sender, int recipients)
	{
		originalSender = sender;
		int at = sender.indexOf('@');
		senderId = at == -1 ? sender : sender.substring(0, at);
		senderDomain = at == -1 ? "" : sender.substring(at + 1);
		headers = new String[recipients][6];
		replaceKeymail = new boolean[recipients];
		keymailTags = new String[recipients];
	}
}
