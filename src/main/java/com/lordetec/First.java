/*
 * Orders strings by one comma-separated column chosen through the static LogFiles.column_no,
 * ascending or descending according to LogFiles.order, and never reports two strings as equal.
 */
package com.lordetec;

import java.util.Comparator;

class First implements Comparator
	{
	
		public int compare(Object a, Object b)
				{       
					int result=0;
					String first="";
					String second=""; 

					try {
						
						
								// When order is false the operands are swapped, which reverses the
								// sort.
								if(LogFiles.order)
								{
									first=(String)a;
									second=(String)b;
								}
								else
								{
									second=(String)a;
									first=(String)b;
								}
								
								// Column 1 compares whole strings, and column n compares the text
								// after the first ",n-1," marker, so "x,1,b" sorts before "y,1,c"
								// because "b" comes before "c"; any other number leaves result at
								// 0.
								if(LogFiles.column_no==1)
									result=first.compareTo(second);
								else if(LogFiles.column_no==2)
									result=first.substring(first.indexOf(",1,")+3).compareTo(second.substring(second.indexOf(",1,")+3));
								else if(LogFiles.column_no==3)
									result=first.substring(first.indexOf(",2,")+3).compareTo(second.substring(second.indexOf(",2,")+3));
								else if(LogFiles.column_no==4)
									result=first.substring(first.indexOf(",3,")+3).compareTo(second.substring(second.indexOf(",3,")+3));
								else if(LogFiles.column_no==5)
									result=first.substring(first.indexOf(",4,")+3).compareTo(second.substring(second.indexOf(",4,")+3));
								else if(LogFiles.column_no==6)
									result=first.substring(first.indexOf(",5,")+3).compareTo(second.substring(second.indexOf(",5,")+3));
								else if(LogFiles.column_no==7)
									result=first.substring(first.indexOf(",6,")+3).compareTo(second.substring(second.indexOf(",6,")+3));
								
								
			} catch(Exception e) { System.out.println("TreeSet Error :-----------"+e); return 1; }

					// A tie becomes 1, so a TreeSet keeps every line and drops none as a
					// duplicate.
					if (result==0)
							return 1; 
					else
							return result;
				}
	}
