/*
 * Builds an eight-character password from random codes 0 to 99, keeping only 66 to 89 (letters B
 * to Y) and 48 to 56 (digits 0 to 8).
 */
package com.lordetec;

import java.security.SecureRandom;

public class GenPassword
{
public String genPass()
{
String pass="";int count=0;double d;int length=8;
SecureRandom random=new SecureRandom();
while(count<length)
{
d=random.nextDouble();
d=d*100;
int code=(int)d;
if((code>65 && code<90) || (code>47 && code<57))
{
pass+=(char)code;
count++;
}
}
return pass;
}
}
