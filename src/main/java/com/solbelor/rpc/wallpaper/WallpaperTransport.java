/*
 * Client for a wallpaper server's JSON RPC services. Each method builds a JSON request object and
 * opens a new RpcHttpChannel on the current config. It invokes a named service, blocking the
 * calling thread, and parses the reply's "results" array into strings or WallPaper objects. URI,
 * IO and JSON exceptions are all rewrapped as RpcException, so callers handle one checked type.
 * The shared INSTANCE can have its config swapped with setConfig, and the hot, just-in and browse
 * variants differ only in the type code they send.
 */
package com.solbelor.rpc.wallpaper;

import com.solbelor.rpc.RpcChannel;
import com.solbelor.rpc.config.WallPaperConfig;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.http.RpcHttpChannel;
import com.solbelor.rpc.wallpaper.model.WallPaper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperTransport
{
	/**
	 * Read each time a channel is built, so a config set through setConfig takes effect on the
	 * next call.
	 */
	protected WallPaperConfig	     _config;
	/**
	 * Public, static and not final, so the shared instance itself can be reassigned by any caller.
	 */
	public static WallpaperTransport INSTANCE                       = new WallpaperTransport(
		                                                                new WallPaperConfig());

	/**
	 * Type codes sent as the "type" field of the getwalls and getwallsincategory requests.
	 */
	public static final int          SERVICE_GET_WALLS_HOT          = 0;
	public static final int          SERVICE_GET_WALLS_JUSTIN       = 1;
	public static final int          SERVICE_GET_WALLS_BROWSE       = 2;
	/**
	 * Service names passed as the first argument of invokeBlockingJSON.
	 */
	protected static final String    SERVICE_1_GET_CATEGORYS        = "getcategorys";
	protected static final String    SERVICE_2_GET_SUBCATEGORYS_OF  = "getsubcategorysof";
	protected static final String    SERVICE_3_GET_WALLS            = "getwalls";
	protected static final String    SERVICE_4_GET_WALLSINCATEGORY  = "getwallsincategory";
	protected static final String    SERVICE_5_SEARCH_WALLS         = "searchwalls";
	protected static final String    SERVICE_6_INCREASE_DOWNLOADS_CNT   = "increasedownloadcnt";

	/**
	 * Protected, so code outside the package and subclasses goes through INSTANCE.
	 */
	protected WallpaperTransport(WallPaperConfig config)
	{
		this._config = config;
	}

	public void setConfig(WallPaperConfig config)
	{
		this._config = config;
	}

	public List<String> getRootCategorys() throws RpcException
	{
		List<String> categorys = new LinkedList<String>();
		try
		{
			RpcChannel rpcChannel = new RpcHttpChannel(this._config);
			// This service takes no parameters, so the request body is an empty string.
			String jsonContent =
					rpcChannel.invokeBlockingJSON(SERVICE_1_GET_CATEGORYS, "");

			// The reply must be an object with a "results" array of strings; a missing key raises
			// JSONException, rewrapped below, and an empty array yields an empty list.
			JSONArray arr = new JSONObject(jsonContent).getJSONArray("results");
			for (int step = 0; step < arr.length(); step++)
			{
				String category = arr.getString(step);
				categorys.add(category);
			}
		}
		catch (URISyntaxException urie)
		{
			throw new RpcException(urie);
		}
		catch (IOException ioe)
		{
			throw new RpcException(ioe);
		}
		catch (JSONException e)
		{
			throw new RpcException(e);
		}
		return categorys;
	}

	public List<String> getSubCategorysOf(String rootCategory) throws RpcException
	{
		List<String> subCategorys = new LinkedList<String>();
		try
		{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("rootcategory", rootCategory);

			RpcChannel rpcChannel = new RpcHttpChannel(this._config);
			String jsonContent =
					rpcChannel.invokeBlockingJSON(SERVICE_2_GET_SUBCATEGORYS_OF, jsonobj.toString());

			JSONArray arr = new JSONObject(jsonContent).getJSONArray("results");
			for (int step = 0; step < arr.length(); step++)
			{
				String category = arr.getString(step);
				subCategorys.add(category);
			}
		}
		catch (URISyntaxException urie)
		{
			throw new RpcException(urie);
		}
		catch (IOException ioe)
		{
			throw new RpcException(ioe);
		}
		catch (JSONException e)
		{
			throw new RpcException(e);
		}
		return subCategorys;
	}

	/**
	 * Pages with offset and length, e.g. offset 20, length 10 and type 0 asks the getwalls service
	 * for ten hot wallpapers starting at 20.
	 */
	protected List<WallPaper> getWalls(int offset, int length, int type) throws RpcException
	{
		List<WallPaper> hotwalls = new LinkedList<WallPaper>();
		try
		{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("type", type);
			jsonobj.put("offset", offset);
			jsonobj.put("length", length);
			RpcChannel rpcChannel = new RpcHttpChannel(this._config);
			String jsonContent = rpcChannel.invokeBlockingJSON(SERVICE_3_GET_WALLS, jsonobj.toString());

			JSONArray arr = new JSONObject(jsonContent).getJSONArray("results");
			for (int step = 0; step < arr.length(); step++)
			{
				// Each element must carry serverID, screenshotLink and downloadCnt; one missing
				// field raises JSONException and the whole call fails with no partial list
				// returned.
				JSONObject jo = arr.getJSONObject(step);
				WallPaper wall = new WallPaper();
				wall.serverID = jo.getInt("serverID");
				wall.screenshotLink = jo.getString("screenshotLink");
				wall.downloadCnt = jo.getInt("downloadCnt");
				// Runs only after the three fields are set, since it receives the filled-in
				// object.
				WallPaper.generateContent(wall);
				hotwalls.add(wall);
			}
		}
		catch (URISyntaxException urie)
		{
			throw new RpcException(urie);
		}
		catch (IOException ioe)
		{
			throw new RpcException(ioe);
		}
		catch (JSONException e)
		{
			throw new RpcException(e);
		}
		return hotwalls;
	}

	/**
	 * Same request as getWalls plus a "rootcategory" field, sent to the getwallsincategory
	 * service, and parsed the same way.
	 */
	protected List<WallPaper> getWallsIncategory(String rootCategory, int offset, int length, int type) throws RpcException
	{
		List<WallPaper> hotwalls = new LinkedList<WallPaper>();
		try
		{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("rootcategory", rootCategory);
			jsonobj.put("type", type);
			jsonobj.put("offset", offset);
			jsonobj.put("length", length);
			RpcChannel rpcChannel = new RpcHttpChannel(this._config);
			String jsonContent =
					rpcChannel.invokeBlockingJSON(SERVICE_4_GET_WALLSINCATEGORY, jsonobj.toString());
			JSONArray arr = new JSONObject(jsonContent).getJSONArray("results");
			for (int step = 0; step < arr.length(); step++)
			{
				JSONObject jo = arr.getJSONObject(step);
				WallPaper wall = new WallPaper();
				wall.serverID = jo.getInt("serverID");
				wall.screenshotLink = jo.getString("screenshotLink");
				wall.downloadCnt = jo.getInt("downloadCnt");
				WallPaper.generateContent(wall);
				hotwalls.add(wall);
			}
		}
		catch (URISyntaxException urie)
		{
			throw new RpcException(urie);
		}
		catch (IOException ioe)
		{
			throw new RpcException(ioe);
		}
		catch (JSONException e)
		{
			throw new RpcException(e);
		}
		return hotwalls;
	}

	/**
	 * Each of these wrappers only fixes the type code passed to the shared request method.
	 */
	public List<WallPaper> getHotWalls(int offset, int length) throws RpcException
	{
		return getWalls(offset, length, SERVICE_GET_WALLS_HOT);
	}

	public List<WallPaper> getJustInWalls(int offset, int length) throws RpcException
	{
		return getWalls(offset, length, SERVICE_GET_WALLS_JUSTIN);
	}

	public List<WallPaper> browseWalls(int offset, int length) throws RpcException
	{
		return getWalls(offset, length, SERVICE_GET_WALLS_BROWSE);
	}

	public List<WallPaper> getHotWallsInCategory(String rootCategory, int offset, int length) throws RpcException
	{
		return getWallsIncategory(rootCategory, offset, length, SERVICE_GET_WALLS_HOT);
	}

	public List<WallPaper> getJustInWallsInCategory(String rootCategory, int offset, int length) throws RpcException
	{
		return getWallsIncategory(rootCategory, offset, length, SERVICE_GET_WALLS_JUSTIN);
	}

	public List<WallPaper> browseWallsInCategory(String rootCategory, int offset, int length) throws RpcException
	{
		return getWallsIncategory(rootCategory, offset, length, SERVICE_GET_WALLS_BROWSE);
	}

	/**
	 * Sends the keywords as a single "keyword" field with paging but no type code; the reply is
	 * parsed like the other wallpaper lists.
	 */
	public List<WallPaper> searchWallPaper(String keywords, int offset, int length) throws RpcException
	{
		List<WallPaper> hotwalls = new LinkedList<WallPaper>();
		try
		{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("keyword", keywords);
			jsonobj.put("offset", offset);
			jsonobj.put("length", length);
			RpcChannel rpcChannel = new RpcHttpChannel(this._config);
			String jsonContent = rpcChannel.invokeBlockingJSON(SERVICE_5_SEARCH_WALLS, jsonobj.toString());

			JSONArray arr = new JSONObject(jsonContent).getJSONArray("results");
			for (int step = 0; step < arr.length(); step++)
			{
				JSONObject jo = arr.getJSONObject(step);
				WallPaper wall = new WallPaper();
				wall.serverID = jo.getInt("serverID");
				wall.screenshotLink = jo.getString("screenshotLink");
				wall.downloadCnt = jo.getInt("downloadCnt");
				WallPaper.generateContent(wall);
				hotwalls.add(wall);
			}
		}
		catch (URISyntaxException urie)
		{
			throw new RpcException(urie);
		}
		catch (IOException ioe)
		{
			throw new RpcException(ioe);
		}
		catch (JSONException e)
		{
			throw new RpcException(e);
		}
		return hotwalls;
	}

	public void increaseDownloadCnt(int serverID) throws RpcException
	{
		try
		{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("serverID", serverID);

			RpcChannel rpcChannel = new RpcHttpChannel(this._config);
			// The reply is discarded, so the caller learns only whether the call threw.
			rpcChannel.invokeBlockingJSON(SERVICE_6_INCREASE_DOWNLOADS_CNT, jsonobj.toString());

		}
		catch (URISyntaxException urie)
		{
			throw new RpcException(urie);
		}
		catch (IOException ioe)
		{
			throw new RpcException(ioe);
		}
		catch (JSONException e)
		{
			throw new RpcException(e);
		}
	}

}
