package com;

//Bean to set and get the session for a user
public class SetSession
{
	/**
	 * Holder for the user and domain of a session. Until set, ids are 0 and names are empty
	 * strings; the setters store whatever they get, including null or negative values, without
	 * checks.
	 */
	private int user_Id = 0; //integer for user_id of the user
	private String user_Name = ""; //string for the user_Name of the user
	private int domain_Id = 0; //id for the domain 
	private String domain_Name = "";//name of the domain
	
	/**
	 * Constructor of the class
	 */
	public SetSession() 
	{
	}
	
	//Method to set the u_id
	public void setUser_Id(int user_Id)
	{
		this.user_Id = user_Id;
	}
	//Method to the user_Id for the user
	public int getUser_Id()
	{
		return user_Id;
	}
	/** 
	 * Method to set the user Name
	 * @param user_Name The name of the user
	 */
	public void setUser_Name(String user_Name)
	{
		this.user_Name = user_Name;
	}
	/**
	 * Method to the get the user_Name
	 * @return The user User name
	 */
	public String getUser_Name()
	{
		return user_Name;
	}
	/**
	 * Method to set the domain Id
	 * @param domain_Id The domain Id
	 */
	public void setDomain_Id(int domain_Id)
	{
		this.domain_Id = domain_Id;
	}
	/**
	 * Get the domain Id 
	 * @return integer for domain Id
	 */
	public int getDomain_Id()
	{
		return domain_Id;
	}
	/**
	 * Method to set the domain Name
	 * @param domain_Name The name of the domain
	 */
	public void setDomain_Name(String domain_Name)
	{
		this.domain_Name = domain_Name;
	}
	
	/**
	 * Method to get the domain Name
	 * @return string for the domain Name
	 */
	
	public String getDomain_Name()
	{
		return domain_Name;
	}
}
