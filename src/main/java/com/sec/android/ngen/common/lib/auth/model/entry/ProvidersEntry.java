/*
 * Holds a providers policy snapshot with its etag and turns its nullable lists and boxed numbers
 * into usable values with fallbacks. Primary-provider reads fall back to the local provider, the
 * accounting read falls back to the none constant, and lockout reads fall back to 0. update
 * applies provider change events to the held object in place. Because get returns that same
 * Providers object, callers holding the reference see every change update makes.
 */
package com.sec.android.ngen.common.lib.auth.model.entry;

import android.text.TextUtils;

import com.sec.android.ngen.common.lib.auth.common.Constants;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.EventBase;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.authc.providers.PasswordStrength;
import net.obsalio.ws.v1.authc.providers.ProviderRemovedEv;
import net.obsalio.ws.v1.authc.providers.Providers;
import net.obsalio.ws.v1.authc.providers.ProvidersChangedEv;

public class ProvidersEntry {

    private static final String TAG = "AA.model";
    private Providers mProvider;
    private String mEtag;
    
    public ProvidersEntry(Providers providers, String etag) {
        mProvider = providers;
        mEtag = etag;
    }
    
    public Providers get() {
        return mProvider;
    }
    
    /**
     * Only the first list element is used, and its JSON string is returned. A null or empty
     * string, an absent list or an empty list all yield Constants.PROVIDER_LOCAL.
     */
    public String getActiveProvider() {
        String result = null;       
        if(mProvider.activePrimaryProviders != null && mProvider.activePrimaryProviders.size() >0 ){
            result =  mProvider.activePrimaryProviders.get(0).getJsonString();
            if(result == null || TextUtils.isEmpty(result)){
                XLog.e(TAG, "activeProvider is null : set to " ,Constants.PROVIDER_LOCAL);
                result = Constants.PROVIDER_LOCAL;
            }
        }else{
            XLog.e(TAG, "provider.activePrimaryProviders is : " , mProvider.activePrimaryProviders);
            XLog.e(TAG, "activeProvider is null or size equal to 0 : set to " ,Constants.PROVIDER_LOCAL);
            result = Constants.PROVIDER_LOCAL;
        }   
       return result;
    }
    
    /**
     * Null entries are dropped, so a list holding only nulls gives an empty result. Only an absent
     * or empty list gives the single fallback PN_LOCAL. The returned list is newly built, so
     * changing it leaves the policy untouched.
     */
    public List<ProviderName> getActiveProviderNamesList() {
        List<ProviderName> result = new ArrayList<ProviderName>();
    	if (mProvider.activePrimaryProviders != null
    			&& mProvider.activePrimaryProviders.size() > 0) {
    		for (ProviderName providerName : mProvider.activePrimaryProviders) {
    			if (providerName != null)
    				result.add(providerName);
    		}
    	} else {
            XLog.e(TAG, "activeProvider is null or size equal to 0 : set to " ,Constants.PROVIDER_LOCAL);
            result.add(ProviderName.PN_LOCAL);
    	}
    	
    	return result;	
    }
    
    /**
     * Starts from PN_LOCAL and replaces it with the first entry only when that entry is non-null.
     * For example, a list of [null, X] still returns PN_LOCAL rather than X.
     */
    public ProviderName getActivePrimaryProvider(){
        ProviderName temp = ProviderName.PN_LOCAL;
        if(mProvider.activePrimaryProviders != null && mProvider.activePrimaryProviders.size() >0 ){
            if(mProvider.activePrimaryProviders.get(0)!= null){
                temp =   mProvider.activePrimaryProviders.get(0);
            }else{
                XLog.e(TAG, "activePrimaryProvider is null ");  
            }
        }else{
            XLog.e(TAG, "activePrimaryProvider is null ");  
        }
        
        return temp;
    }
    
    /**
     * Mirrors getActiveProvider for accounting providers, but every fallback is
     * Constants.PROVIDER_NONE instead of the local provider.
     */
    public String getActiveAccountingProvider() {
        String result = null;       
        if(mProvider.activeAccountingProviders != null && mProvider.activeAccountingProviders.size() >0 ){
            result =  mProvider.activeAccountingProviders.get(0).getJsonString();
            if(result == null || TextUtils.isEmpty(result)){
                XLog.e(TAG, "activeAccountingProvider is null : set to " ,Constants.PROVIDER_NONE);
                result = Constants.PROVIDER_NONE;
            }
        }else{
            XLog.e(TAG, "provider.activeAccountingProviders is : " , mProvider.activeAccountingProviders);
            XLog.e(TAG, "activeAccountingProvider is null : set to " ,Constants.PROVIDER_NONE);
            result = Constants.PROVIDER_NONE; 
        }   
       return result;
    }
    
    public AuthMode getAuthMode() {
        return mProvider.authMode;
    }  
    /**
     * Returns true only for PS_STRONG; a null passwordStrength or a null policy gives false.
     */
    public boolean isStrongPwdRequired() {
        // Check if the policy has Strong pwd.
        boolean isStrong = false;
        if(mProvider != null) {
            if(mProvider.passwordStrength != null && mProvider.passwordStrength == PasswordStrength.PS_STRONG) {
                isStrong = true;
            }else{
                XLog.e(TAG, "getPasswordStrength() is null");  
            }
        }
        return isStrong;
    }
    /**
     * The three lockout getters share one pattern: a null policy or a null field gives 0, which
     * callers cannot tell apart from a configured 0.
     */
    public int getLockoutCheckAttempts() {
        int temp = 0;
        if(mProvider != null){
          if(mProvider.lockoutCheckAttempts != null ){
              temp = mProvider.lockoutCheckAttempts;
          }else{
              XLog.e(TAG, "getLockoutCheckAttempts() is null");  
          }
       }
        return temp;
    }
    
    public int getLockoutPeriod() {
        int temp = 0;
        if(mProvider != null){
          if(mProvider.lockoutPeriod != null ){
              temp = mProvider.lockoutPeriod;
          }else{
              XLog.e(TAG, "getLockoutPeriod() is null");  
          }
       }
        return temp;
    }
    
    public int getLockoutCheckMinutes() {
        int temp = 0;
        if(mProvider != null) {
            if(mProvider.lockoutCheckMinutes != null){
             temp = mProvider.lockoutCheckMinutes;
            } else{
                XLog.e(TAG, "getLockoutCheckMinutes() is null");  
            }
        }
        return temp;
    }
    
    public String getEtag() {
        return mEtag;
    }
    
    /**
     * ProvidersChangedEv overwrites only authMode and defaultUser and leaves the provider lists as
     * they were. ProviderRemovedEv removes the named provider from providerNames. Any other event
     * type is ignored.
     */
    public void update(EventBase model) {
        if (model instanceof ProvidersChangedEv) {
            ProvidersChangedEv event = (ProvidersChangedEv)model;
            mProvider.authMode = event.authMode;            
            mProvider.defaultUser = event.defaultUser;
        }else if (model instanceof ProviderRemovedEv) {
        	// Remove removed provider from previously created providers list
        	ProviderRemovedEv event = (ProviderRemovedEv)model;
        	mProvider.providerNames.remove(event.providerName);
        }
    }

}
