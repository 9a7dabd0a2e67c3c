package com.lordetec;

import java.security.SecureRandom;

public class GenPassword
{
public String genPass()
{
String pass="";int count=0;double d;int l=8;
SecureRandom random=new SecureRandom();
while(count<l)
{
d=random.nextDouble();
d=d*100;
int a=new Double(d).intValue();
if((a>65 && a<90) || (a>47 && a<57))
{
pass+=(char)a;
count++;
}
}
return pass;
}
}
