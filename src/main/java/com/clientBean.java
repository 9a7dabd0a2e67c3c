/*
 * connect always returns 1 and does nothing else.
 */
package com;

public class clientBean
{
    public clientBean()
    {

    }
    public int connect()
    {
return 1;
    }
}
