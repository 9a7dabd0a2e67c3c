package com.lordetec;

import java.util.Comparator;

class First implements Comparator
	{
	
		public int compare(Object a, Object b)
				{       
					int h=0;
					String g="";
					String y=""; 

					try {
						
						
								if(LogFiles.order)
								{
									g=(String)a;
									y=(String)b;
								}
								else
								{
									y=(String)a;
									g=(String)b;
								}
								
								if(LogFiles.column_no==1)
									h=g.compareTo(y);
								else if(LogFiles.column_no==2)
									h=g.substring(g.indexOf(",1,")+3).compareTo(y.substring(y.indexOf(",1,")+3));
								else if(LogFiles.column_no==3)
									h=g.substring(g.indexOf(",2,")+3).compareTo(y.substring(y.indexOf(",2,")+3));
								else if(LogFiles.column_no==4)
									h=g.substring(g.indexOf(",3,")+3).compareTo(y.substring(y.indexOf(",3,")+3));
								else if(LogFiles.column_no==5)
									h=g.substring(g.indexOf(",4,")+3).compareTo(y.substring(y.indexOf(",4,")+3));
								else if(LogFiles.column_no==6)
									h=g.substring(g.indexOf(",5,")+3).compareTo(y.substring(y.indexOf(",5,")+3));
								else if(LogFiles.column_no==7)
									h=g.substring(g.indexOf(",6,")+3).compareTo(y.substring(y.indexOf(",6,")+3));
								
								
			} catch(Exception hh) { System.out.println("TreeSet Error :-----------"+hh); return 1; }

					if (h==0)
							return 1; 
					else
							return h;
				}
	}
