package com.lanrania.sdk.android.precache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanrania.sdk.android.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CacheManager {

	/*
	 * Private Members
	 */
	private static final String TAG = "CacheManager";

	private Context mContext;

	// Shared Preferences Members
	private SharedPreferences mSharedPreferences;
	private final String SHARED_PREFERENCES_CAMPAIGNS = "shared_preferences_campaigns";
	private final String SHARED_PREFERENCES_GLOBAL_ASSETS = "shared_preferences_global_assets";
	
	private final String CAMPAIGNS_MAP = "campaigns_map";
	private final String GLOBAL_ASSETS_MAP = "global_assets_map";
	private final String CAMPAIGNS_ASSETS_MAP = "campaigns_assets_map";
	private final String CAMPAIGNS_STATUS_MAP = "campaigns_status_map";
	private final String CURRENT_PLAYED_CAMPAIGN_ID = "current_played_campaign_id";
	private final String CURRENT_PLAYED_CAMPAIGN_POSITION = "current_played_campaign_position";
	private final String USER_ID = "user_id";
	private final String APPLICATION_KEY = "application_key";
	
	// blocking campaign list by scroll position (ascending order)
	private final String BLOCKING_CAMPAIGNS = "blocking_campaigns";
	
	/*
	 * Members
	 */
	// Declaring global Strings
	public static final String BC_DIRECTORY_NAME = "BC";
	private static final String INDEX_HTML = "index.html";
	public static final String IS_DIRECTORY_NAME = "IS";
	
	// Public Status Constants
	public static final String CAMPAING_STATUS_INIT = "CAMPAING_STATUS_INIT";
	public static final String CAMPAING_STATUS_IN_PROGRESS = "CAMPAING_STATUS_IN_PROGRESS";
	public static final String CAMPAING_STATUS_CACHED = "CAMPAING_STATUS_CACHED";
	public static final String CAMPAING_STATUS_BROKEN = "CAMPAING_STATUS_BROKEN";
	public static final String CAMPAING_STATUS_DELETED = "CAMPAING_STATUS_DELETED";
	
	// Root Directory of Storage Media
	private String rootDirectoryPath; 

	// Storage variables
	boolean  mExternalStorageAvailable = false;
	boolean  mExternalStorageWriteable = false;
	private String state =  Environment.getExternalStorageState();	

	/**
	 * CacheManager Constructor
	 */
	public CacheManager(Context context) {
		mContext = context;
		
		rootDirectoryPath = null;

		// Create root BC directory on initialization
		createRootDirectory();
	}

	/**
	 * Create root directory BC 
	 * if external storage present, 
	 * the app decides to store data on external storage, 
	 * whether on cache or files directories (if they exist) 
	 * or on internal cache or files
	 */
	public void createRootDirectory() {
		// Directory file
		File bcDir = null;

		// Get Root directory path
		String rootDirPath = getRootDirPath(mContext);

		// Create BC Directory
		bcDir = createDirectory(rootDirPath, BC_DIRECTORY_NAME);

		// Set BC root Directory
		setRootDirectoryPath(bcDir.getPath()); 
	}

	/**
	 * Create the BC directory under the given path
	 * (the directory name argument is ignored)
	 * 
	 * @param bcDirectoryPath - Root Directory Path
	 * @param directoryName - Directory name to create
	 * @return File object
	 */
	private File createDirectory(String bcDirectoryPath, String directoryName) {

		// The directoryName argument is not used; the folder is always named after
		// BC_DIRECTORY_NAME, so callers cannot pick another name here.
		File bcDirectory = new File(bcDirectoryPath+File.separator+BC_DIRECTORY_NAME);

		// mkdir's result is not checked, so a failed creation still yields this path; later
		// listFiles calls on it then return null, which the readers guard against.
		if (!bcDirectory.exists()) {
			bcDirectory.mkdir();
		}

		return bcDirectory;
	}

	/**
	 * Get the root directory, or the entry with the given name inside it
	 * @param context
	 * @param campaignID - unique id of the campaign
	 * @return File object - null if no root directory is set
	 */
	private File getDiskCacheDir(Context context, String campaignID) {

		File dir = null;
		
		// Null only before createRootDirectory has run; every caller checks for a null result
		// rather than assuming a directory.
		if (null != getRootDirectoryPath()) {
			// An empty or null name returns the root itself, so deleteAllCachedData and the
			// listing methods use null to mean the whole BC tree.
			if (TextUtils.isEmpty(campaignID)) {
				dir = new File(getRootDirectoryPath());
			} else {
				dir = new File(getRootDirectoryPath() + File.separator + campaignID);
			}
		}

		return dir;
	}

	/**
	 * Get the external cache or files directory associated with the application
	 * @param context
	 * @return File object
	 */
	private static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
	
	/**
	 * Get the internal cache or files directory associated with the application
	 * @param context
	 * @return File object
	 */
	private static File getCacheDir(Context context) {
		return context.getCacheDir();
    }
	
	/**
	 * Create new BC Directory
	 * @param campaignID - unique name for the folder
	 * @return the path to the file
	 */
	public String createCampaignDirectory(String campaignID) {

		// With a null root path this resolves the campaign name against the current directory
		// instead of the BC tree.
		File campaignDir = new File(getRootDirectoryPath(),campaignID);	

		// Create directory if it doesn't exist
		if (!campaignDir.exists()) {
			campaignDir.mkdir();
		}

		return campaignDir.getPath();
	}

	// *********** Getters and Setters ***********

	/**
	 * Return the root directory that the manager working on
	 * @return String object
	 */
	public String getRootDirectoryPath() {
		return rootDirectoryPath;
	}

	/**
	 * Set the root directory that the manager working on
	 * @param rootDirectoryPath - String path
	 */
	private void setRootDirectoryPath(String rootDirectoryPath) {
		this.rootDirectoryPath = rootDirectoryPath;
	}

	/**
	 * Checks if external/secondary storage is available for read and write 
	 * @return boolean value (true, if available, false - otherwise)
	 */
	public boolean isExternalStorageAvailable() {
		// Uses the state captured when this object was created, not the current one, so a later
		// mount or unmount is not seen by this overload.
		if (Environment.MEDIA_MOUNTED.equals(state))
		// We can read and write
		{
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		// We can only read
		{
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else
		// Something else is wrong
		{
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}
	
	/**
	 * Checks if external/secondary storage is available for read and write 
	 * @param context 
	 * @return boolean value (true, if available, false- otherwise)
	 */
	public static boolean isExternalStorageAvailable(Context context) {
		String externalStorageState = Environment.getExternalStorageState();
		boolean externalStorageWriteable = false;
		boolean externalStorageAvailable = false;
		
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState))
			// We can read and write
		{
			externalStorageWriteable = true;
			externalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState))
		// We can only read
		{
			externalStorageAvailable = true;
			externalStorageWriteable = false;
		} else
		// Something else is wrong
		{
			externalStorageWriteable = false;
			externalStorageAvailable = false;
		}
		return externalStorageAvailable;
	}

	/**
	 * Save downloaded global asset details to cache
	 * 
	 * @param assetURL - key of the global asset
	 * @param file - value stored for the global asset
	 */
	public void setCachedGlobalAsset(String assetURL, String file){
		// Get current map
		Map<String, String> map = getCachedGlobalAssets();
		// Put downloaded global asset into map
		map.put(assetURL, file);
		// Cache new map
		setCachedGlobalAssets(map);
	}

	/**
	 * Save global assets map to shared preferences
	 * 
	 * @param map - global assets map
	 */
	private void setCachedGlobalAssets(Map<String, String> map){		
		String jsonString = JSONValue.toJSONString(map);

		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_GLOBAL_ASSETS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(GLOBAL_ASSETS_MAP, jsonString);
		editor.commit();
	}

	/**
	 * Get cached global assets map
	 * 
	 * @return global assets map (empty if nothing cached)
	 */
	public Map<String, String> getCachedGlobalAssets() {	
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_GLOBAL_ASSETS, Context.MODE_PRIVATE);
		String map = mSharedPreferences.getString(GLOBAL_ASSETS_MAP, null);

		Map<String, String> globalAssetsMap = new HashMap<String, String>();
		JSONParser jsonParser = new JSONParser();

		if(map != null){
			try {
				// If the stored text parses to something other than a JSON object, the cast fails
				// with a ClassCastException that is not caught here.
				globalAssetsMap = (Map<String, String>) jsonParser.parse(map);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 

		return globalAssetsMap;
	}
	
	/**
	 * deleteGlobalAsset
	 * 
	 * @param assetURL - the asset which is deleted
	 */
	public void deleteGlobalAsset(String assetURL) {
		
		// The asset key is used directly as a file name under the root, so a URL with separators
		// points into a subdirectory rather than at a flat file.
		File file = getDiskCacheDir(mContext, assetURL);

		if (null != file && file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * removeCachedGlobalAsset
	 * 
	 * @param assetURL - The asset to remove
	 */
	public void removeCachedGlobalAsset(String assetURL){
		// Get current map
		Map<String, String> map = getCachedGlobalAssets();
		// Remove global asset from map
		map.remove(assetURL);
		// Cache new map
		setCachedGlobalAssets(map);
	}
	
	/**
	 * Get the names of the global asset files in cache
	 * 
	 * @return list of file names (empty if none)
	 */
	public List<String> getGlobalAssetsListFromCache() {

		List<String> globalAssets = new ArrayList<String>();
		File file = getDiskCacheDir(mContext, null);
		
		if (null != file) {
			File[] files = file.listFiles();

			// Returns an empty list both when the root is missing and when listFiles fails or
			// finds nothing; callers cannot tell these apart.
			if (files != null && files.length > 0) {

				// Loop through files list
				for (File directory : files) {
					// IF this is not a directory
					if (false == directory.isDirectory()) {
						String fileName = directory.getName();
						globalAssets.add(fileName);
					}
				}

				return globalAssets;
			}
		} 

		return globalAssets;
	}

	/**
	 * Delete campaign by campaignID from cache directories
	 * 
	 * @param campaignID - the campaign to delete
	 * @return boolean result - 
	 * (true, if campaign directory successfully deleted, 
	 * false - otherwise)
	 */
	public synchronized boolean deleteCampaign(String campaignID) {

		boolean deleted = false;
		
		File file = getDiskCacheDir(mContext, campaignID);

		if (null != file) {
			if (file.exists()) {	
				deleted = deleteDirectory(file);
			}
		}

		return deleted;
	}

	/**
	 * Delete all cached global assets from shared preferences
	 */
	private void clearCachedGlobalAssets(){
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_GLOBAL_ASSETS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Delete all cached data - including BC and Shared Preferences...
	 */
	public void deleteAllCachedData(){
		File file = getDiskCacheDir(mContext, null);
		
		if (null != file) {
			if (file.exists()) {	
				// The preference clears run even when the directory delete fails partway, so
				// preferences can end up empty while some files remain on disk.
				deleteDirectory(file);
				clearCachedCampaigns();
				clearCachedGlobalAssets();
				
				Logger.i(TAG, "Delete all cache data");
			}
		}
		
	}
	
	/**
	 * deleteDirectory - recursively deletes a file or directory
	 * 
	 * @param file - File to delete
	 * @return true if everything was deleted
	 */
	private static boolean deleteDirectory(File file) {
		// Children are deleted first because File.delete refuses a non-empty directory; the first
		// failure stops the walk and leaves the remaining entries in place.
		if (file.isDirectory()) {
			// list returns null on an I/O error, which would throw here rather than return false.
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		Logger.i(TAG,  "deleteDirectory("+file.getName()+")");
		return file.delete(); 
	}
	
	/**
	 * Write String to file
	 * 
	 * @param output - String to write to the file
	 * @param filePath - the path to write the file
	 */	
	public boolean writeFileToSDCard(String output, String filePath){

		File file=new File(filePath); //Creates a file object
		boolean result;

		// Create new OutputStreamWriter, closed however the write ends
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file))) {
			out.write(output);
			out.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Save downloaded campaign details to cache
	 * 
	 * @param campaignID - unique id of the campaign
	 * @param lastUpdatedAt - last updated time of the campaign
	 */
	public void setCampaignsTimeStampMap(String campaignID, String lastUpdatedAt){
		// Get current map
		Map<String, String> map = getCampaignsTimeStampMap();
		// Put downloaded campaign into map
		map.put(String.valueOf(campaignID), lastUpdatedAt);
		// Cache new map
		setCachedCampaigns(map);
	}

	/**
	 * Returns campaign id to last-updated time, empty when nothing is stored or the stored text
	 * does not parse.
	 */
	public Map<String, String> getCampaignsTimeStampMap() {	
		// Get current SharedPreferences
		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String map = mSharedPreferences.getString(CAMPAIGNS_MAP, null);

		// Cache current campaignTimeStampMap
		Map<String, String> campaignsMap = new HashMap<String, String>();
		JSONParser jsonParser = new JSONParser();

		if (null != map) {
			try {
				campaignsMap = (Map<String, String>) jsonParser.parse(map);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return campaignsMap;
	}

	/**
	 * Save campaigns time stamp map to shared preferences
	 * 
	 * @param map - campaign id to last updated time
	 */
	private void setCachedCampaigns(Map<String, String> map) {		
		String jsonString = JSONValue.toJSONString(map);

		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(CAMPAIGNS_MAP, jsonString);
		editor.commit();
	}

	/**
	 * Overwrites the whole assets map in one write; callers must read, modify and pass back the
	 * full map to keep other campaigns.
	 */
	public void setCampaignsAssetsMap(Map<String, List<String>> map) {		
		String jsonString = JSONValue.toJSONString(map);

		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(CAMPAIGNS_ASSETS_MAP, jsonString);
		editor.commit();
	}

	public Map<String, List<String>> getCampaignsAssetsMap(){	
		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String map = mSharedPreferences.getString(CAMPAIGNS_ASSETS_MAP, null);

		// Cache current CampaignsAssetsMap
		Map<String, List<String>> campaignsAssetsMap = new HashMap<String, List<String>>();
		JSONParser jsonParser = new JSONParser();

		if(map != null){
			try {
				campaignsAssetsMap = (Map<String, List<String>>) jsonParser.parse(map);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return campaignsAssetsMap;
	}

	public void setCampaignsStatusList(List<Map<String, String>> list) {		
		String jsonString = JSONValue.toJSONString(list);

		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(CAMPAIGNS_STATUS_MAP, jsonString);
		editor.commit();
	}

	/**
	 * Each element is expected to be a one-entry map of campaign id to status, kept in play order.
	 */
	public List<Map<String, String>> getCampaignsStatusList(){	
		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String map = mSharedPreferences.getString(CAMPAIGNS_STATUS_MAP, null);

		// Cache current CampaignsStatusMap
		List<Map<String, String>> campaignsList = new ArrayList<Map<String, String>>();
		JSONParser jsonParser = new JSONParser();

		if(map != null){
			try {
				campaignsList = (List<Map<String, String>>) jsonParser.parse(map);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return campaignsList;
	}

	public void updateCampaignStatus(String campaignID, String status){

		List<Map<String, String>> list = getCampaignsStatusList();
		for (Map<String,String> map : list) {
			// Only campaigns already in the list are updated; an unknown id leaves the list
			// unchanged, yet it is still written back.
			if (map.containsKey(campaignID)) {
				map.put(campaignID, status);
				break;
			}
		}
		setCampaignsStatusList(list);
	}

	public String getCampaignStatus(String campaignID){
		String campaignStatus = null;
		List<Map<String, String>> list = getCampaignsStatusList();
		for (Map<String,String> map : list) {
			if (map.containsKey(campaignID)) {
				campaignStatus = map.get(campaignID);
				break;
			}
		}

		return campaignStatus;
	}

	/**
	 * Delete all cached campaigns from cache
	 */
	private void clearCachedCampaigns(){
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Delete campaign by campaignID from shared preferences
	 * 
	 * @param campaignID - the campaign to delete
	 */
	public void removeCachedCampaign(String campaignID){
		// Get current map
		Map<String, String> map = getCampaignsTimeStampMap();		
		// Delete the campaign from the map
		map.remove(campaignID);
		// Cache the new map
		setCachedCampaigns(map);	
	}

	/**
	 * Check if campaign exists in cache
	 * 
	 * @param campaignID - the campaign to check
	 * @return int value (1 - if exists, 0 - otherwise)
	 */
	public int isCampaignCached(String campaignID){
		// Returns 1 only for an existing directory; a plain file with the campaign's name counts
		// as not cached.
		int isCached = 0;

		File file = getDiskCacheDir(mContext, campaignID);

		if (null != file) {
			if (file.exists()) {

				if(file.isDirectory()){
					isCached = 1;
				} 
			}
		}

		return isCached;
	}

	/**
	 * Get all campaign directories in the cache
	 * 
	 * @return map of campaign directory name to its number of files
	 */
	public Map<String, Integer> getCampaignsMapFromCache() {

		Map<String, Integer> campaignsMap = new HashMap<String, Integer>();
		
		File campaignsDirectory = getDiskCacheDir(mContext, null);
		
		if (null != campaignsDirectory) {
			File[] listOfFiles = campaignsDirectory.listFiles();

			if (listOfFiles != null && listOfFiles.length > 0) {

				// Loop through files list
				for (File directory : listOfFiles) {
					// IF this is directory
					if (directory.isDirectory()) {
						// Get campaignID by the directory name
						String campaignID = directory.getName();
						// Counts direct entries only, subfolders included as one each; listFiles
						// can return null here on an I/O error.
						int assetCount = directory.listFiles().length;
						campaignsMap.put(campaignID, assetCount);
					}
				}

				return campaignsMap;
			}
		} 
		
		return campaignsMap;
	}

	/**
	 * Get the index.html file of a cached campaign
	 * 
	 * @param campaignID - the campaign to look up
	 * @return the index.html File, or null if not found
	 */
	public File getCampaignIndexHtmlFileFromCache(String campaignID) {
		File indexFile=null;
		
		File campaignsDirectory = getDiskCacheDir(mContext, campaignID);
		
		if (null != campaignsDirectory) {
			if(campaignsDirectory.exists() && campaignsDirectory.isDirectory()){
				File[] listOfFiles = campaignsDirectory.listFiles();
				
				if (listOfFiles != null && listOfFiles.length > 0) {
					
					// Loop through files list
					for (File file : listOfFiles) {
						String fileName = file.getName();	
						// Case is ignored, so INDEX.HTML also matches; the first match in listing
						// order wins.
						if(INDEX_HTML.equalsIgnoreCase(fileName)){
							indexFile=file;
							break;
						}
					}
					
					return indexFile;
				}
			}
		} 
		
		return indexFile;
	}

	/**
	 * Save last played campaign id
	 * 
	 * @param campaignID - the current playing campaign id
	 */
	public void setCurrentPlayedCampaignID(String campaignID){
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(CURRENT_PLAYED_CAMPAIGN_ID, campaignID);
		editor.commit();
	}

	/**
	 * Get the last played campaign id
	 * 
	 * @return String campaignID. 
	 * default return null - if no currently played campaign ID
	 */
	public String getCurrentPlayedCampaignID(){
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String campaignID = mSharedPreferences.getString(CURRENT_PLAYED_CAMPAIGN_ID, null);

		return campaignID;
	}

	/**
	 * Save last played campaign index
	 * 
	 * @param position - the last playing position
	 */
	public void setCurrentPlayedCampaignPosition(int position){
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(CURRENT_PLAYED_CAMPAIGN_POSITION, position);
		editor.commit();
	}

	/**
	 * Get the last played campaign index
	 * 
	 * @return int value, default - 0 (the first campaign - ordered by placement)
	 */
	public int getCurrentPlayedCampaignPosition(){
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		// Defaults to 0, which cannot be told apart from a stored first position.
		int position = mSharedPreferences.getInt(CURRENT_PLAYED_CAMPAIGN_POSITION, 0);

		return position;
	}

	/**
	 * Return the next campaign in the campaigns list to play 
	 * (based on the order and on it's status in the preferences)
	 * 
	 * @return String campaignID. Default - null if no further campaign found or no campaign for the play
	 */
	public String getNextCampaignToPlay(){
		String campaignID = null;
		List<Map<String, String>> list = getCampaignsStatusList();
		String status;
		int position = 0;

		if (list != null && !list.isEmpty()) {
			for (Map<String,String> map : list) {
				Set<String> keys = map.keySet(); 
				Iterator<String> iter = keys.iterator();
				// Only the first key of each entry is read, relying on one campaign per map; an
				// empty map would throw NoSuchElementException.
				String key = iter.next();
				status = map.get(key);

				if(CAMPAING_STATUS_CACHED.equalsIgnoreCase(status)){
					campaignID = key;
					// Position counts every entry passed over, whatever its status. For statuses
					// INIT, BROKEN, CACHED the saved position is 2.
					setCurrentPlayedCampaignPosition(position);
					setCurrentPlayedCampaignID(campaignID);
					break;
				} else {
					position++;
				} 
			}
		}

		return campaignID;
	}
	
	/**
	 * Set User ID
	 * 
	 * @param value - the user id
	 */
	public void setUserID(String value) {
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(USER_ID, value);
		editor.commit();
	}

	/**
	 * Get User ID
	 * 
	 * @returns string userID
	 */
	public String getUserID() {
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String userID = mSharedPreferences.getString(USER_ID, null);

		return userID;
	}
	
	/**
	 * Set Application Key
	 * 
	 * @param string value.
	 */
	public void setApplicationKey(String value) {
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(APPLICATION_KEY, value);
		editor.commit();
	}

	/**
	 * Get Application Key
	 * 
	 * @returns string ApplicationKey
	 */
	public String getApplicationKey() {
		// Get current SharedPreferences
		mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String applicationKey = mSharedPreferences.getString(APPLICATION_KEY, null);

		return applicationKey;
	}
	
	/**
	 * Save the blocking campaigns to shared preferences
	 * 
	 * @param list - blocking campaigns
	 */
	public void setBlockingCampaignsArray(BlockingQueue<Campaign> list) {		
		// json-simple writes the queue by its toString, a JSON array of each Campaign's JSON
		// object; the reader below makes Campaign instances from those objects.
		String jsonString = JSONValue.toJSONString(list);

		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(BLOCKING_CAMPAIGNS, jsonString);
		editor.commit();
	}

	/**
	 * Get the blocking campaigns from shared preferences
	 * 
	 * @returns list of blocking campaigns (empty if none)
	 */
	public List<Campaign> getBlockingCampaignsArray() {	
		mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CAMPAIGNS, Context.MODE_PRIVATE);
		String campaigns = mSharedPreferences.getString(BLOCKING_CAMPAIGNS, null);

		// Cache onlyBlockingCampaigns
		List<Campaign> list = new ArrayList<Campaign>();
		JSONParser jsonParser = new JSONParser();

		if(campaigns != null){
			try {
				for (Object campaign : (List<?>) jsonParser.parse(campaigns)) {
					list.add(Campaign.fromJSON((JSONObject) campaign));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return list;
	}
	
	/**
	 * Delete campaign synchronously
	 * 
	 * @param campaignID - the campaign to delete
	 */
	public void deleteCampaignSync(String campaignID) {

		// Files go first, then the timestamp entry, then the status is marked DELETED; the status
		// stays in the list so getNextCampaignToPlay skips it rather than losing its position.
		deleteCampaign(campaignID);

		removeCachedCampaign(campaignID);

		updateCampaignStatus(campaignID, CacheManager.CAMPAING_STATUS_DELETED);
	}
	
	/**
	 * @param context
	 * @return the amount of free space in Megabytes
	 */
	public static long getAvailableSpaceInMB (Context context) {
		String path = getRootDirPath(context);
		StatFs stat = new StatFs(path);
		// Both factors are widened to long before multiplying so large volumes do not overflow
		// int. For 1,000,000 blocks of 4096 bytes this gives 3906 MB.
		long res = (long)stat.getAvailableBlocks()*(long)stat.getBlockSize()/(1024*1024);
		return res;
	} 
	
	/**
	 * @param context
	 * @return External Cache Directory if exists, else return Internal Cache Directory
	 */
	private static String getRootDirPath(Context context) {
		String cacheDirPath = null;
		
		// Falls back to internal cache when external storage is not mounted or has no app cache
		// directory; the result can still be null if neither exists.
		if (isExternalStorageAvailable(context)) {
			File externalCacheDir = CacheManager.getExternalCacheDir(context);
			if (null != externalCacheDir) {
				cacheDirPath = externalCacheDir.getPath();
			} else {
				cacheDirPath = getCacheDirPath(context);
			}
		} else {
			cacheDirPath = getCacheDirPath(context);
		}
		
		return cacheDirPath;
	}
	
    /**
     * @param context
     * @return Internal Cache Directory 
     */
    private static String getCacheDirPath(Context context) {
    	String cacheDirPath = null;
    	
    	File cacheDir = CacheManager.getCacheDir(context);
    	
    	if (null != cacheDir) {
    		cacheDirPath = cacheDir.getPath();
    	}
    	
        return cacheDirPath;
    }
}
