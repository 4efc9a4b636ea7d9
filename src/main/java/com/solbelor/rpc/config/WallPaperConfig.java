/*
 * Transport configuration for the wallpaper service: a replaceable base URL held in its own field,
 * and JSON as the request content type.
 */
package com.solbelor.rpc.config;

public class WallPaperConfig extends TransportConfig
{
	protected String	_baseUrl	= "http://192.168.1.100:8080/wallpaper-server/";

	public WallPaperConfig()
	{
		super();
	}

	@Override
	public void setBaseUrl(String baseUrl)
	{
		this._baseUrl = baseUrl;
	}

	@Override
	public String getBaseUrl()
	{
		return this._baseUrl;
	}
	
	@Override
	public String getContentType(){
		return "application/json";
	}

}
