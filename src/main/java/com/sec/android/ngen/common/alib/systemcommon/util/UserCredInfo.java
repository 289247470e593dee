/*
 * Reads per-account user and authentication values from a content provider, one value per static
 * method. Every getter takes the same path: it checks the Context and its ContentResolver, puts
 * the Account into a Bundle under "account", and invokes the provider's "get" method through
 * ContentResolver.call with the wanted key as the argument. It then reads the answer from the
 * returned Bundle under that same key. No state is shared between calls and no call order is
 * required. Every failure path logs under the "AA" tag and yields null; getUserPassword can also
 * return an empty string.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * Only static members, so no instance is ever needed. Each key constant below does double duty: it
 * is the argument telling the provider which value to fetch, and the Bundle key read from its
 * reply. The provider must therefore answer under exactly the key it was asked for.
 */
public class UserCredInfo
{
    /**
     * Changing one of these strings changes both the request and the reply lookup, so it must
     * match the provider side exactly. ACCT_KEY is the exception: it names the extras entry
     * carrying the Account, not a value to fetch.
     */
    public static final String                APP_DATA              = "appData";
    public static final String                ACCT_KEY              = "account";
    public static final String                IS_AA_INITILIZED_KEY  = "isAAInitilized";
    public static final String                SECRET_KEY            = "secret";
    public static final String                FDI_DATA_KEY          = "fdidata";
    public static final String                FDI_ENABLED           = "fdiEnabled";
    public static final String                AUTH_MODE_KEY         = "authmode";
    public static final String                USER_ROLE_KEY         = "userRole";
    public static final String                PRINCIPAL_ID_KEY      = "principalId";
    public static final String                ID_ONLY_KEY           = "isIDOnly";
    public static final String                AUTHORITIES_KEY       = "authorities";
	public static final String                USER_TOKEN       		= "token";
	public static final String                USER_NAME_KEY         = "currentUserName";
    public static final String                USER_EMAIL_KEY        = "currentUserEmail";
    public static final String                USER_PASSWORD_KEY     = "userPassword";
    public static final String                BILLING_CODE_KEY      = "currentBillingCode";
    public static final String				  AACC_PROVIDER_KEY		= "accountingProvider";
    /**
     * Method name passed to ContentResolver.call. The provider dispatches on it, and the arg
     * parameter selects the field.
     */
    public static final String                GET                   = "get";
   	static final String            DIR_PATH_SEGMENT = "accounts";
    /**
     * Built once at class load by appending the "accounts" segment to the authority's base URI.
     * The resolver uses this URI to locate the provider that serves every call in this class.
     */
    static final Uri                CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://com.sec.android.ngen.authority.auth"), DIR_PATH_SEGMENT);
    /**
     * Shared log tag for every error message written here.
     */
    private static final String          TAG = "AA";
    /**
     * Label strings ending in a colon, except IS_AA_INITILIZED_STR, which holds the constant's
     * name with no colon.
     */
    public static final String          ACCOUNT_STR = "Account:";
    public static final String          IS_AA_INITILIZED_STR = "IS_AA_INITILIZED_KEY";
    public static final String          SECRET_KEY_STR = "SECRET_KEY:";
    public static final String          AUTH_MODE_KEY_STR = "AUTH_MODE_KEY:";
    public static final String          USER_ROLE_KEY_STR = "USER_ROLE_KEY:";
    public static final String          PRINCIPAL_ID_KEY_STR = "PRINCIPAL_ID_KEY:";
    public static final String          USER_NAME_KEY_STR = "USER_NAME_KEY:";
    public static final String          USER_EMAIL_KEY_STR = "USER_EMAIL_KEY:";
    public static final String          BILLING_CODE_KEY_STR = "BILLING_CODE_KEY:";
    
    
    /**
     * Returns the provider's "isIDOnly" value as text, not as a boolean. Null means the reply
     * carried no String under that key, or that the lookup failed.
     */
    public static String isIDOnlyScreen(Context context, Account account)
    {
    	try
    	{
	        // Checked first because getContentResolver on a null context would throw. The catch
	        // below would also map that to null, but this path logs a clearer message.
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        // Kept as a guard so that every early exit has the same shape: log, then return null.
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        // A fresh Bundle is built on every call to carry the account. A null account is stored
	        // as a null entry and passed on unchanged; what the provider does with it is decided
	        // on its side.
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        // ContentResolver.call is synchronous and may cross a process boundary, so the
	        // caller's thread blocks until the provider replies.
	        Bundle b= contentResolver.call(CONTENT_URI, GET,ID_ONLY_KEY, bu); 
	        // A missing reply is mapped to null, the same result as a missing key, so callers
	        // cannot tell the two cases apart.
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        // Bundle.getString gives null when the key is absent or its value is not a String. A
	        // numeric or boolean value stored by the provider therefore also reads as null.
	        return b.getString(ID_ONLY_KEY);
    	}
    	catch(Exception e)
    	{
        	// Any exception from the resolver or provider is logged with its message only and
        	// swallowed. The method therefore never throws, and the stack trace is not logged.
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
	/**
	 * Fetches the value stored under "token" for the account. The same null rules apply as for
	 * every other getter.
	 */
	public static String getUserToken(Context context, Account account)
    {
    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,USER_TOKEN, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        return b.getString(USER_TOKEN);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the "principalId" value for the account, returned as the provider's raw text.
     */
    public static String getUserPrincipal(Context context, Account account)
    {
    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,PRINCIPAL_ID_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        return b.getString(PRINCIPAL_ID_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the account's "appData" value as one String. Any structure inside it must be parsed
     * by the caller.
     */
    public static String getRequireAuthc(Context context, Account account, int startidx)
    {
    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,APP_DATA, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        return b.getString(APP_DATA);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the "authmode" value for the account. The result is raw text, so callers compare it
     * as a string.
     */
    public static String getAuthMode(Context context, Account account)
    {
    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,AUTH_MODE_KEY, bu);
	        
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        return b.getString(AUTH_MODE_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * The request key is "accountingProvider", held in AACC_PROVIDER_KEY, so the method name does
     * not match the key text.
     */
    public static String getActiveAccountingProvider(Context context, Account account)
    {
    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        
	        // The same key is used again on the reply, so a provider answering under a different
	        // key gives null here.
	        Bundle b= contentResolver.call(CONTENT_URI, GET,AACC_PROVIDER_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	       
	        return b.getString(AACC_PROVIDER_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches "authorities" as a single String, not a list. Any splitting into separate entries is
     * left to the caller.
     */
    public static String getUserAuthorities(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,AUTHORITIES_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        
	        return b.getString(AUTHORITIES_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Returns the "fdiEnabled" flag as text. Null can mean the flag is unset or that the lookup
     * failed, so callers should not read null as "disabled" without checking.
     */
    public static String getFdiEnabledStatus(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,FDI_ENABLED, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        
	        return b.getString(FDI_ENABLED);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * The key read is "fdidata" (FDI_DATA_KEY), not a key with "credits" in it. Renaming the
     * method leaves the request unchanged.
     */
    public static String getFdiCredits(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,FDI_DATA_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        
	        return b.getString(FDI_DATA_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the "userRole" value for the account as text.
     */
    public static String getUserRole(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,USER_ROLE_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }

	        return b.getString(USER_ROLE_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the "currentBillingCode" value for the account.
     */
    public static String getUserBillingCode(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,BILLING_CODE_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        return b.getString(BILLING_CODE_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the "currentUserEmail" value for the account.
     */
    public static String getUserEmail(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,USER_EMAIL_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        return b.getString(USER_EMAIL_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Reads "currentUserName" for the given account through the provider. It is separate from
     * UserDetails.getUserName(context), which getUserPassword consults and which takes no account.
     */
    public static String getUserName(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,USER_NAME_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        
	        return b.getString(USER_NAME_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches "userPassword" for the account, but only after a logged-in user is found. Results:
     * empty string when no user is logged in, null on any other failure, otherwise the provider's
     * text.
     */
    public static String getUserPassword(Context context, Account account)
    {

    	try
    	{
    		// Runs before the context check. When no user is logged in, the caller gets an empty
    		// string rather than null, whatever the context is.
    		if(UserDetails.getUserName(context)==null)
    		{
    			XLog.e(TAG, "no user loggedd in ");
    			// An empty string here marks the no-user case, so callers can tell it apart from a
    			// null lookup failure.
    			return "";
    		}
    		// Reached only after the logged-in check passes. From here on, the flow matches the
    		// other getters.
    		if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,USER_PASSWORD_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	
	        return b.getString(USER_PASSWORD_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Fetches the "secret" value for the account. Only the exception message is logged, never the
     * value itself.
     */
    public static String getUserSecret(Context context, Account account)
    {

    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        
	        Bundle b= contentResolver.call(CONTENT_URI, GET,SECRET_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        
	        return b.getString(SECRET_KEY);
    	}
    	catch(Exception e)
    	{
        	XLog.e(TAG, "Exception occured", e.getMessage());
        	return null;
    	}
    }
    /**
     * Returns the "isAAInitilized" value as text, spelled as in its constant. Any change to the
     * spelling must be made on the provider side as well.
     */
    public static String getIsAAInitilized(Context context, Account account)
    {
    	try
    	{
	        if(context == null)
	        {
	        	XLog.e(TAG, "context null");
	        	return null;
	        }
	        ContentResolver contentResolver =context.getContentResolver();
	        if(contentResolver==null)
	        {
	        	XLog.e(TAG, "ContentResolver null");
	        	return null;
	        }
	        Bundle bu=new Bundle();
	        bu.putParcelable(ACCT_KEY, account);
	        Bundle b= contentResolver.call(CONTENT_URI, GET,IS_AA_INITILIZED_KEY, bu);
	        if(b == null)
	        {
	        	XLog.e(TAG, "Bundle null");
	        	return null;
	        }
	        // Null here can mean "not initialised", "key absent", or "lookup failed". Callers
	        // needing a definite answer must handle null on its own.
	        return b.getString(IS_AA_INITILIZED_KEY);
    	}
    	catch(Exception e)
    	{
    		XLog.e(TAG, "Exception occured", e.getMessage());
    		return null;
    	}
    }
}
