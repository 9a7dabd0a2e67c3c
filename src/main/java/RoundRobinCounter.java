/** Spreads deliveries over a domain's relay hosts: each delivery starts at counter % hosts. */
class RoundRobinCounter
{
	static int counter;
}
