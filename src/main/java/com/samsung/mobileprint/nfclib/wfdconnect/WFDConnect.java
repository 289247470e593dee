/*
 * Drives a Wi-Fi Direct connection to the one peer whose MAC address it is given, and reports each
 * step either to a status listener or, when none is set, as an Intent carried in a Message through
 * a Messenger. The constructor registers the instance as a broadcast receiver for P2P state, peer
 * and connection changes. A disconnected connection broadcast starts discovery under a 30-second
 * timeout, and a peer list holding the target triggers connectDevice. A connected broadcast then
 * leads through group info to connection info, where the group owner's IP address is reported and
 * the receiver is unregistered. Boolean flags shared by these callbacks gate each step.
 */
package com.samsung.mobileprint.nfclib.wfdconnect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.mobileprint.nfclib.NFCLog;

import java.util.ArrayList;
import java.util.List;

public class WFDConnect extends BroadcastReceiver implements WifiP2pManager.ConnectionInfoListener,WifiP2pManager.GroupInfoListener,WifiP2pManager.PeerListListener { 

	/**
	 * When set, every report goes here and the Messenger is not used; the static connect passes
	 * null, so its reports travel through the Messenger.
	 */
	private IWFDConnectionStatusListener wfdConnectionStatusListener;
	
	// nStatus: 1 = error, 2 = in progress / connected
	public interface IWFDConnectionStatusListener
	{
		void onWFDConnectionStatusUpdate(int nStatus, int nStatusCode, String strIPAddress);
	}
	
	private final IntentFilter 		intentFilter    = new IntentFilter();
    private BroadcastReceiver 		receiver        = null;
    private WifiP2pManager 			manager;
    private WifiP2pManager.Channel 	channel;
	private Context 				m_Context;
	private String 					m_MacAddress;
	private String 					m_Pin;
	private WpsInfo 				m_WPSInfo;
	/**
	 * Set when the target shows up in a peer list or as group owner, and cleared when a new search
	 * starts; the search timer and onConnectionInfoAvailable read it.
	 */
	private boolean 				bDeviceFound	    = false;
	/**
	 * While this or bNowConnected is true, onPeersAvailable starts no further connect attempt.
	 */
	private boolean					bNowConnecting	    = false;
	private boolean 				bNowConnected	    = false;
	/**
	 * Set only once the IP address is reported; the keypad timer in connectDevice reads it.
	 */
	private boolean 				bDeviceConnected    = false;
	private String 					m_ModelName;
	private Messenger 				mMessenger 			= null;

	/**
	 * Template that sendMessage copies for each message.
	 */
	private Intent 					wfdIntent 			= new Intent("org.androidprinting.intent.ACTION_WIFI_DIRECT_CONNECTION_STATUS");
	/**
	 * Generation number of the latest search, compared by that search's timer.
	 */
	private int 					nSearchCount 		= 0;
	/**
	 * Rebuilt before every sendMessage call, holding the keys of that one report.
	 */
	private Bundle 					wfdBundle;
	
	private WFDConnect(Context context, String wifiDirectModelName,String wifiDirectMacAddress,String wifiDirectPin, IWFDConnectionStatusListener  wFDConnectionStatusListener, Messenger messenger){
		m_Context 			= context;
		m_ModelName         = wifiDirectModelName;
		m_MacAddress        = wifiDirectMacAddress;
		m_Pin               = wifiDirectPin;
		wfdConnectionStatusListener = wFDConnectionStatusListener;
		mMessenger		= messenger;
		m_WPSInfo           = new WpsInfo(); 
		
        // A null or empty PIN selects push-button setup; any other PIN selects keypad entry with
        // that PIN.
        if(wifiDirectPin == null || wifiDirectPin.length() == 0)
        {
            m_WPSInfo.setup = WpsInfo.PBC;
        }
        else
        {
            m_WPSInfo.setup = WpsInfo.KEYPAD;
            m_WPSInfo.pin = m_Pin;
        }
        
		// Register WIFI Direct broadcast receiver
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		
		manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
		if(manager != null)
		{
			// Callbacks on this channel run on the main looper, the same thread as onReceive and
			// the Handler timers posted from it.
			channel = manager.initialize(context, context.getMainLooper(), null);
			// The registration keeps the instance alive after the constructor returns; the first
			// disconnected connection broadcast it gets starts the search.
			context.registerReceiver(this, intentFilter);
		}
		else
		{   // Wifi Direct is not supported
			// Without a P2P service nothing is registered, and code 11 is the only report.
			if(wfdConnectionStatusListener != null)
			{
				wfdConnectionStatusListener.onWFDConnectionStatusUpdate(1, 11, null);
			}
			else if(mMessenger != null)
			{
				wfdBundle = new Bundle();
				wfdBundle.putString("wifidirect_connection_status_key", "error_wifidirect_not_supported");
				sendMessage();
			}
		}
	}
	
	public  static void connect(Context context, String wifiDirectModelName,String wifiDirectMacAddress,String wifiDirectPin, Messenger messenger)
	{
		// The new instance is not stored; it lives on through the receiver registration made in
		// the constructor.
		new WFDConnect(context,wifiDirectModelName,wifiDirectMacAddress, wifiDirectPin, null, messenger);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) 
		{ 
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			// Only the disabled state is reported, as code 13; other states are ignored.
			if (state == WifiP2pManager.WIFI_P2P_STATE_DISABLED) 
			{
				// Wifi direct is turned off
				if(wfdConnectionStatusListener != null)
				{
					wfdConnectionStatusListener.onWFDConnectionStatusUpdate(1, 13, null);
				}
				else if(mMessenger != null)
				{
					wfdBundle = new Bundle();
					wfdBundle.putString("wifidirect_connection_status_key", "error_wifidirect_is_turned_off");
					sendMessage();
				}
			} 
		} 
		else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) 
		{
			NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
			// On connect the flags switch, group info is requested to check who owns the group,
			// and code 5 goes out before the IP address is known.
			if (netWorkInfo.isConnected()) 
			{
				bNowConnecting	 = false;
				bNowConnected    = true;
				
				manager.requestGroupInfo(channel, this);
				if(wfdConnectionStatusListener != null)
				{
					wfdConnectionStatusListener.onWFDConnectionStatusUpdate(2, 5, null);
				}
				else if(mMessenger != null)
				{
					wfdBundle = new Bundle();
					wfdBundle.putString("wifidirect_connection_status_key", "connected_wifi_direct_device");
					sendMessage();
				}
			} 
			else 
			{
				// Every non-connected connection broadcast starts a new discovery round with its
				// own timer.
				searchAndConnectWifiDirectDevice();
			}
		} 
		else 
		if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) 
		{
			if (manager != null) {
				// The requested list arrives in onPeersAvailable.
				manager.requestPeers(channel, this);
			}
		}
	}

	@Override
	public void onGroupInfoAvailable(WifiP2pGroup group)
	{
		// The link counts only if the group owner's address equals the target MAC as an exact
		// string; otherwise the group is removed and bNowConnected is cleared, so a later peer
		// list can start a new connect.
		if(m_MacAddress.equals(group.getOwner().deviceAddress))
		{
			manager.requestConnectionInfo(channel, this);
			bDeviceFound = true;
		}
		else
		{
			manager.removeGroup(channel, new WifiP2pManager.ActionListener() 
			{

				@Override
				public void onSuccess() 
				{
				}

				@Override
				public void onFailure(int nReason) 
				{
				}
			});
			bNowConnected = false;
		}
	}

	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) 
	{
		if(bDeviceFound)
		{
			bDeviceConnected = true;
			// The target was checked to be group owner, so groupOwnerAddress is its IP address.
			String IPAddress = wifiP2pInfo.groupOwnerAddress.getHostAddress();
			if(wfdConnectionStatusListener != null)
			{
				wfdConnectionStatusListener.onWFDConnectionStatusUpdate(2, 6, IPAddress);
			}
			else if(mMessenger != null)
			{
				wfdBundle = new Bundle();
				wfdBundle.putString("wifidirect_connection_status_key", "got_ip_address_of_wifidirect_device");
				wfdBundle.putString("printer-address", IPAddress);
				wfdBundle.putString("printer-make-model", m_ModelName);
				sendMessage();
			}
		}
        // Unregistering happens whether or not the target was found, ending all further broadcast
        // handling.
        unregisterWFDRecevier();
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) 
	{
		List<WifiP2pDevice> peersList = new ArrayList<WifiP2pDevice>();
		
		peersList.clear();
		peersList.addAll(peers.getDeviceList());
	
		// The first matching peer sets bNowConnecting, so later matches in this list and later
		// peer lists start no second connect; code 2 is reported before connecting.
		if(!bNowConnecting && !bNowConnected)
		{
			for(int i=0;i<peersList.size();i++)
			{
				WifiP2pDevice peerItem;
				peerItem = peersList.get(i);
				if (peerItem.deviceAddress.equals(m_MacAddress)) 
				{
					bDeviceFound = true;
					if (!bNowConnecting) 
					{
						bNowConnecting = true;
						if(wfdConnectionStatusListener != null)
						{
							wfdConnectionStatusListener.onWFDConnectionStatusUpdate(2, 2, null);
						}
						else if(mMessenger != null)
						{
							wfdBundle = new Bundle();
							wfdBundle.putString("wifidirect_connection_status_key", "wifi_direct_device_found");
							sendMessage();
						}
						connectDevice();
						// Discovery stops once the connect request has been sent.
						stopPeerDiscovery();
					}
				}
			}
		}
	}

	private void searchAndConnectWifiDirectDevice() 
	{
		discoverWiFiDirectDevices();
		// Cleared after discovery is requested, so the timer sees only finds from this round.
		bDeviceFound = false;
		// Each disconnected broadcast schedules another 30000 ms timer. Only the latest one checks
		// the shared flag when it fires, and code 8 means a timeout.
		final int nSearch = ++nSearchCount;
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() 
			{
				// Example: two disconnected broadcasts raise nSearchCount to 1 and then 2; when
				// the first timer fires, 1 != 2 and it does nothing, so only the second can
				// report.
				if(nSearch == nSearchCount && bDeviceFound != true)
				{//if device not found within 30 seconds, report a timeout
					stopPeerDiscovery();
					
					if(wfdConnectionStatusListener != null)
					{
						wfdConnectionStatusListener.onWFDConnectionStatusUpdate(1, 8, null);
						unregisterWFDRecevier();
					}
					else if(mMessenger != null)
					{
						wfdBundle = new Bundle();
						wfdBundle.putString("wifidirect_connection_status_key", "wifidirect_device_not_found");
						sendMessage();
						unregisterWFDRecevier();
					}
				}
			}
		}, 30000L);
	}
	
    public void discoverWiFiDirectDevices() 
    {
		// Success only means the request was accepted (code 1), and peers arrive later through
		// peers-changed broadcasts; a failure reports code 7 while the 30-second timer keeps
		// running.
		manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
			
			@Override
			public void onSuccess() 
			{
				if(wfdConnectionStatusListener != null)
				{
					wfdConnectionStatusListener.onWFDConnectionStatusUpdate(2, 1, m_MacAddress);
				}
				else if(mMessenger != null)
				{
					wfdBundle = new Bundle();
					wfdBundle.putString("wifidirect_connection_status_key", "discovering_wifi_direct_device");
					sendMessage();
				}
			}
			
			@Override
			public void onFailure(int reasonCode) 
			{
				if(wfdConnectionStatusListener != null)
				{
					wfdConnectionStatusListener.onWFDConnectionStatusUpdate(1, 7, m_MacAddress);
				}
				else if(mMessenger != null)
				{
					wfdBundle = new Bundle();
					wfdBundle.putString("wifidirect_connection_status_key", "wifidirect_device_not_found");
					sendMessage();
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
    private void stopPeerDiscovery()
    {
		// Stop failures are ignored, and thrown exceptions are only logged.
		try
		{
			manager.stopPeerDiscovery(channel,new WifiP2pManager.ActionListener() {

				@Override
				public void onSuccess() {	
				}

				@Override
				public void onFailure(int reason) {
				}
				
			});
		}
		catch(Exception ex)
		{
			NFCLog.printStackTrace(ex);
		}
    }
    
	public void connectDevice()
    {
    	// Fills in manager and channel when missing, so connectDevice can run on an instance whose
    	// constructor set neither.
    	if(manager == null)
    	{
    		manager = (WifiP2pManager) m_Context.getSystemService(Context.WIFI_P2P_SERVICE);
    	}
    	if(channel == null)
    	{
    		channel = manager.initialize(m_Context, m_Context.getMainLooper(), null);
    	}
    	
		// With a PIN, report an error if no connection is made within 30 seconds
		if(m_WPSInfo.setup == WpsInfo.KEYPAD)
		{
			 // This timer has no generation check and reads only bDeviceConnected; it reports code
			 // 10 without unregistering the receiver.
			 new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() 
					{
					   if(bDeviceConnected != true)
					    {
					    	if(wfdConnectionStatusListener != null)
					    	{
					    		wfdConnectionStatusListener.onWFDConnectionStatusUpdate(1, 10, null);
					    	}
							else if(mMessenger != null)
							{
								wfdBundle = new Bundle();
								wfdBundle.putString("wifidirect_connection_status_key", "error_cnnecting_wifidirect_device");
								sendMessage();
							}
					    }
					}
				}, 30000L);
		}
		
		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = m_MacAddress;
		config.wps.setup = m_WPSInfo.setup;
		if(m_WPSInfo.setup == WpsInfo.KEYPAD)
		{
			config.wps.pin = m_Pin;
		}
		
		// Success means the request was accepted: code 3 is reported, plus code 4 for push-button
		// setup, and the link itself is reported later by the connection broadcast.
		manager.connect(channel, config, new WifiP2pManager.ActionListener() 
		{
			@Override
			public void onSuccess() 
			{
				if(wfdConnectionStatusListener != null)
				{
					wfdConnectionStatusListener.onWFDConnectionStatusUpdate(2, 3, m_MacAddress);
				}
				else if(mMessenger != null)
				{
					wfdBundle = new Bundle();
					wfdBundle.putString("wifidirect_connection_status_key", "connecting_wifi_direct_device");
					sendMessage();
				}
				
				if(m_WPSInfo.setup == WpsInfo.PBC)
				{
					if(wfdConnectionStatusListener != null)
					{
						wfdConnectionStatusListener.onWFDConnectionStatusUpdate(2, 4, m_MacAddress);
					}
					else if(mMessenger != null)
					{
						wfdBundle = new Bundle();
						wfdBundle.putString("wifidirect_connection_status_key", "wifidirect_device_press_wps_button");
						sendMessage();
					}
				}
			}

			@Override
			public void onFailure(int reason) 
			{
				if(wfdConnectionStatusListener != null)
				{
					wfdConnectionStatusListener.onWFDConnectionStatusUpdate(1, 12, null);
				}
				else if(mMessenger != null)
				{
					wfdBundle = new Bundle();
					wfdBundle.putString("wifidirect_connection_status_key", "error_cnnecting_wifidirect_device");
					sendMessage();
				}
				// A failed request ends the flow by unregistering the receiver.
				unregisterWFDRecevier();
			}
		});
    }
    
    private void unregisterWFDRecevier()
	{
		try
		{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, as on a second call; the exception is logged and ignored.
			if (m_Context != null)
			{
				m_Context.unregisterReceiver(this);
			}
		}
		catch(IllegalArgumentException ex)
		{
			NFCLog.printStackTrace(ex);
		}
	}
    
    /**
     * Callers check mMessenger and fill wfdBundle first; the Message carries what 0 and the Intent
     * as obj, with the status under "wifidirect_connection_status_key".
     */
    private void sendMessage()
    {
    	// Each message gets its own copy of the intent, holding only the keys of its own bundle.
    	Intent msgIntent = new Intent(wfdIntent);
    	msgIntent.putExtras(wfdBundle);
		Message returnmsg = Message.obtain(null, 0, msgIntent);			    	
		try 
		{
			// A RemoteException, raised when the receiving side is gone, is logged and the report
			// is dropped.
			mMessenger.send(returnmsg);
		}
		catch (RemoteException ex)
		{
			NFCLog.printStackTrace(ex);
		}
    }
}
