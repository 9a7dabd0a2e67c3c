/*
 * Prints page-number links for a list shown ten records per page, as calls to the page's Page and
 * changePage JavaScript functions. minpage is how many pages precede the current window, txtnumrec
 * is both the window size and the step by which the record offset min grows for each link, and
 * pagingtype tags each link.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class Paging extends TagSupport
{
	private int totalrecords=0,minpage=0,min=0;
	public int minimum=0;
	public String clicked="";
	public int txtnumrec=0;
	private String pagingtype="";
	/****************** Method Implemantation******************/
	public int gettoTalrecords()
	{
		return totalrecords;
	}
	public void setTotalrecords(int totalrecords)
	{
		this.totalrecords = totalrecords;
	}
	public int getMinpage()
	{
		return minpage;
	}
	public void setMinpage(int minpage)
	{
		this.minpage=minpage;
	}
	public int getMin()
	{
		return min;
	}
	public void setMin(int min)
	{
		this.min = min;
	}
	public String getPagingtype()
	{
		return pagingtype;
	}
	public void setPagingtype(String pagingtype)
	{
		this.pagingtype = pagingtype;
	}
	public void setMinimum(int minimum)
	{
		this.minimum=minimum;
	}
	public int getMinimum()
	{
		return minimum;
	}
	public void setClicked(String clicked)
	{
		this.clicked=clicked;
	}
	public String getClicked()
	{
		return clicked;
	}
	public void setTxtNumRec(int txtnumrec)
	{
		this.txtnumrec = txtnumrec;
	}
	public int getTxtNumRec()
	{
		return txtnumrec;
	}
	public int doStartTag() throws JspException
	{
		try
		{
			JspWriter out = pageContext.getOut();
			int rem=0,i=0;
			// ten records per page
			int pages=totalrecords / 10;
			if ((totalrecords % 10) > 0)
				pages = pages + 1;
			// rem is the number of pages left from the window start; it decides between a full
			// window followed by a forward "..." and a final partial window.
			rem = (pages - minpage);
			// A backward "..." link appears once at least one full window precedes this one.
			if(minpage >= this.getTxtNumRec())
				out.println("<a href=javascript:onclick=changePage('" + (minpage-this.getTxtNumRec()) + "','"+(min-100)+"','"+pagingtype+"')>...</a>");
			if(rem >= this.getTxtNumRec())
			{
				for(i=(minpage + 1);i <= (minpage + this.getTxtNumRec());i++)
				{
					// Page receives the link's first and last offsets: with min 0 and txtnumrec 5,
					// the arguments are '0','4', and min then becomes 5.
					out.println("<a href=javascript:onclick=Page('" + min+"'" + "," + "'"+(min+(this.getTxtNumRec()-1))+"'" + ","  + "'"+pagingtype+"'" + ")>" + i + "</a>");
					min += this.getTxtNumRec();
				}
				out.println("<a href=javascript:onclick=changePage('" + (i-1) + "'" + "," + "'"+min+"'"	+ "," + "'"+pagingtype+"'" + ")>...</a>");
			}
			else
			{
				for(i=(minpage + 1); i<=(minpage + rem); i++)
				{
					if(!this.getClicked().equals(""))
					{
						// In the last window, the link whose start offset equals minimum is shown
						// as red text instead of a link, but only if no clicked value was set or
						// clicked matches this pagingtype.
						if(this.getMinimum() == this.getMin() && this.getClicked().equals(this.getPagingtype()))
						{
							out.println("<font color='#FF0000'>" + i + "</font>");
							min += this.getTxtNumRec();
						}
						else
						{
							out.println("<a href=javascript:onclick=Page('" + min+"'" + "," + "'"+ (min+(this.getTxtNumRec()-1))+"'" + ","  + "'"+pagingtype+"'" + ")>" + i + "</a>");
							min += this.getTxtNumRec();
						}
					}
					else if(this.getMinimum() == this.getMin())
					{
						out.println("<font color='#FF0000'>" + i + "</font>");
						min += this.getTxtNumRec();
					}
					else
					{
						out.println("<a href=javascript:onclick=Page('" + min+"'" + ","  + "'"+ (min+(this.getTxtNumRec()-1))+"'" + ","  + "'"+pagingtype +"'" + ")>" + i + "</a>");
						min += this.getTxtNumRec();
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception-->" + e);
		}
		return SKIP_BODY;
	}
}
