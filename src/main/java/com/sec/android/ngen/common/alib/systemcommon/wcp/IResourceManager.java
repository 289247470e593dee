package com.sec.android.ngen.common.alib.systemcommon.wcp;

import java.util.List;

/*
 * Interface implemented by the Resource Manager
 * It provides the discovery and management of web resources
 */
public interface IResourceManager {

	/**
	 * Lists the names of the discovered web resources.
	 */
	public List<String> getResourceList();

	/**
     * Get resource data by resource uri
     * @param uri
     * @param offset
     * @param filterType
     * @return List<?>
    */
	public List<?> getResourceData(String uri, int offset, String filterType);
	
	/**
	 * Takes the same uri, offset and filterType as getResourceData, plus the searchCriteria used
	 * to narrow the results.
	 */
	public List<?> searchResource(String uri, String searchCriteria, int offset, String filterType);
	
	public int createResource(String uri, String name);
	
	public int storeResource(String uri,String sourcePath, String contentType);
	public int updateResource(String uri,String sourcePath, String contentType);
	
	
	/**
	 * The two flags are independent: overwrite and fileOverwrite are passed separately, so each
	 * overwrite case can be allowed or refused on its own.
	 */
	public int copyResource(String fromURI , String ToURI, String query, boolean overwrite, boolean fileOverwrite);
	
	public int checkFolderStatus(String uri,String authority);
	
    public List<String> getDirectoryList(); 
    public List<String> getFileList();
    
    public int getFileCount();
    
    public int getDirectoryCount();
   
    /**
     * Reports the outcome as a boolean, unlike the create, store, update and copy calls, which
     * return an int.
     */
    public boolean deleteResource(String resourceURI);
    
    public int getTotalPageCount();
    
    public int getTotalItemCount();
    
    public String getWebDAVUri();

	
}
