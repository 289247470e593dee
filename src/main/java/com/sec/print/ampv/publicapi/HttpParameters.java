/*
 * Carries a login, a password and two timeouts, and is passed to IAMPVService.updateCustomRDS. The
 * constructor seeds both timeouts from the public defaults, 5000 and 0. The setters store any int
 * without checking it, and the login and password stay null until they are set.
 */
package com.sec.print.ampv.publicapi;

public class HttpParameters 
{
	public static final int DEFAULT_HTTP_CONNECTION_TIMEOUT = 5000;
	public static final int DEFAULT_HTTP_COMMAND_TIMEOUT = 0;

	public HttpParameters()
	{
		this.httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;
		this.httpCommandTimeout = DEFAULT_HTTP_COMMAND_TIMEOUT;
	}
	
	public void setLogin(String login)
	{
		this.login = login;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setConnectionTimeout(int timeout)
	{
		this.httpConnectionTimeout = timeout;
	}
	
	public void setCommandTimeout(int timeout)
	{
		this.httpCommandTimeout = timeout;
	}
	
	public String getLogin()
	{
		return login;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public int getConnectionTimeout()
	{
		return httpConnectionTimeout;
	}
	
	public int getCommandTimeout()
	{
		return httpCommandTimeout;
	}
	
	private String login;
	private String password;
	private int httpConnectionTimeout;
	private int httpCommandTimeout;
}
