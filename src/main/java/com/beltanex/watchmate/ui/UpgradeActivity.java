/*
 * Screen that offers a firmware update for the connected transponder and shows its progress. On
 * creation it injects itself and registers on the Otto bus. It then compares the last downloaded
 * package with the last connected device, and enables the update button only when both exist,
 * match in device tag and release stream, and the download is newer. Bus events drive the rest:
 * Health records whether a device is reachable, InUpgradeEvent locks the screen, progress events
 * fill the progress block, and the completion event resumes the transponder channels and shows the
 * result.
 */
package com.beltanex.watchmate.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.model.events.InUpgradeEvent;
import com.beltanex.watchmate.model.events.UpgradeCompletedEvent;
import com.beltanex.watchmate.model.events.UpgradeProgressEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.util.DeviceVersionUtil;
import com.beltanex.watchmate.xponder.upgrading.PackageCompare;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.beltanex.watchmate.xponder.upgrading.UpgradeManagerSettings;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class UpgradeActivity extends FragmentActivity {
	@Inject Bus _bus;
	private ProgressBar progressBar;
	private TextView progressMessage;
	private TextView fileNumber;
	private TextView fileType;
	private TextView percentageText;
	private TextView operationResultText;
	private TextView updateDescription;
	private TextView updateButtonText;

	private View operationResultBlock;
	private View progressBlock;
	private View upgradeButtonBlock;
    private View updateButton;

	/**
	 * Set only by InUpgradeEvent and cleared by UpgradeCompletedEvent; while true, back presses
	 * and further clicks are ignored.
	 */
	private boolean inUpgrade = false;
	/**
	 * True only when the latest Health event reports both a connection and Wi-Fi on; a null Health
	 * event leaves the previous value.
	 */
	private boolean _connected = false;
	
	private final String TAG = "UPGRADE_ACTIVITY";
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
		super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_upgrade);
		// Injection has to come before register, because _bus stays null until the component fills
		// it.
		Injector.INSTANCE.getApplicationComponent().inject(this);
        _bus.register( this );
	
		updateButton = findViewById( R.id.upgradeBtn );
		updateButtonText = (TextView) findViewById( R.id.upgradeBtnText );
		progressBar = (ProgressBar) findViewById( R.id.progressBar );
		progressMessage = (TextView) findViewById( R.id.progressMessage );
		progressBlock = findViewById(R.id.progressBlock);
		fileNumber = (TextView) findViewById(R.id.fileNumber);
		fileType = (TextView)findViewById(R.id.fileType);
		percentageText = (TextView)findViewById(R.id.percentageText);
		operationResultBlock = findViewById(R.id.operationResultBlock);
		operationResultText = (TextView)findViewById(R.id.operationResultText);
		upgradeButtonBlock = findViewById(R.id.upgradeButtonBlock);
		updateDescription = (TextView)findViewById(R.id.upgradeDescription);
		
		// Starts with only the button block showing; the progress and result blocks appear later,
		// from the click handler and the bus events.
		progressBlock.setVisibility(View.GONE);
		operationResultBlock.setVisibility(View.GONE);
		upgradeButtonBlock.setVisibility(View.VISIBLE);
		
		inUpgrade = false;
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickUpgradeBtn();

			}
		});
		updateButton.setEnabled(false);
		showAndCheckUpgradeInformation();
    }
    
    // check for compatibility of downloaded package and device
    // and giving out appropriate error/warning messages and enables/disables Upgrade button accordingly. 
    private void showAndCheckUpgradeInformation(){
		UpdateInfoPackage downInfo = FileDownloader.getLastDownloadInfo();
		UpdateInfoPackage devInfo = UpgradeManagerSettings.getLastConnectedDevice();
		// The checks run in order and the first one that fails decides the message: missing info,
		// then device tag, then stream, then version. Only the version branch enables the button.
		if (devInfo == null || downInfo == null){
	    	updateDescription.setText(noDownloadMessage());
	    	updateDescription.setVisibility(View.VISIBLE);
			updateButton.setEnabled(false);
		}else if (!downInfo.deviceTag.equals(devInfo.deviceTag)){
	    	updateDescription.setText(incompatibleDevicesMessages(downInfo, devInfo));
	    	updateDescription.setVisibility(View.VISIBLE);
			updateButton.setEnabled(false);
		}else if (!downInfo.stream.equals(devInfo.stream)){
	    	updateDescription.setText(incompatibleStreamsMessages(downInfo, devInfo));
	    	updateDescription.setVisibility(View.VISIBLE);
			updateButton.setEnabled(false);
		}else if ( PackageCompare.compare(downInfo, devInfo) > 0 ){
	    	updateDescription.setText(upgradeMessage(downInfo, devInfo));
	    	updateButtonText.setText(R.string.update);
	    	updateDescription.setVisibility(View.VISIBLE);
			updateButton.setEnabled(true);
		}else{ 
			// The download is same or older than the current version
	    	updateDescription.setText(downgradeMessage(downInfo, devInfo));
	    	updateDescription.setVisibility(View.VISIBLE);
			updateButton.setEnabled(false);
		}
    }

	private String incompatibleDevicesMessages(UpdateInfoPackage downInfo, UpdateInfoPackage devInfo){
		return "The current device (" + devInfo.deviceTag + ") " +
				"and your downloaded update (" + downInfo.deviceTag + ") " +
				"are for different devices. Try \"Check for updates\" again.";
	}
	
	private String incompatibleStreamsMessages(UpdateInfoPackage downInfo, UpdateInfoPackage devInfo){
		return "The current device release stream (" + devInfo.stream + ") " +
				"and your downloaded update release stream (" + downInfo.stream + ") " +
				"are different. Try \"Check for updates\" again.";
	}
	
	/**
	 * Builds "Update V" + device version + " to V" + download version + "?", each version
	 * formatted by DeviceVersionUtil.formatVersion from major, minor and build.
	 */
	private String upgradeMessage(UpdateInfoPackage downInfo, UpdateInfoPackage devInfo){
		StringBuilder message = new StringBuilder();
		message.append("Update V");
		String vers = DeviceVersionUtil.formatVersion(devInfo.versionMajor, devInfo.versionMinor, devInfo.versionBuild);
		message.append(vers);
		message.append(" to V");
		vers = DeviceVersionUtil.formatVersion(downInfo.versionMajor, downInfo.versionMinor, downInfo.versionBuild);
		message.append(vers);
		message.append( '?');
		return message.toString();
	}
	
	/**
	 * Opposite order to upgradeMessage: the download version comes first, then the current
	 * firmware version.
	 */
	private String downgradeMessage(UpdateInfoPackage downInfo, UpdateInfoPackage devInfo){
		StringBuilder message = new StringBuilder();
		String vers = DeviceVersionUtil.formatVersion(downInfo.versionMajor, downInfo.versionMinor, downInfo.versionBuild);
		message.append("WARNING: The update V");
		message.append(vers);
		message.append(" is the same or older than the current firmware V");
		vers = DeviceVersionUtil.formatVersion(devInfo.versionMajor, devInfo.versionMinor, devInfo.versionBuild);
		message.append(vers);
		message.append( ". Unable to update.");
		return message.toString();
	}
	
	private String noDownloadMessage(){
		return "You don't have a download";
	}

	// Appends the release stream in brackets when it is not "release"
	private void appendSigningInfo(StringBuilder message, UpdateInfoPackage uip) {
		String stream = uip.stream;
		if (stream != null && !stream.equals("release")) {
			message.append('[');
			message.append(uip.stream);
			message.append(']');
		}
	}


    /**
     * Returning without calling super skips the default back handling, which would finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
    	// we can not stop in middle of upgrading
    	if(inUpgrade)
    		return;

    	super.onBackPressed();
    }
    
    /**
     * inUpgrade is not set here, only when the bus later posts InUpgradeEvent; hiding the button
     * block is what blocks a second click in between.
     */
    public void onClickUpgradeBtn(){
    	if (inUpgrade) {
    		return;
    	}

    	if (!_connected) {
    		showErrorMessage("No Vesper device found, please connect to one");
    	} else {
    		// Resets the progress widgets so values from an earlier run do not show before the
    		// first progress event arrives.
    		progressBar.setProgress( 0 );
            progressMessage.setText( R.string.initializing );    		
            fileNumber.setText("");
            fileType.setText("");
            percentageText.setText("");
            operationResultBlock.setVisibility(View.GONE);
            progressBlock.setVisibility(View.VISIBLE);
            upgradeButtonBlock.setVisibility(View.GONE);
            
	    	// A fresh TransponderUpgradeManager is created for each run; this screen follows its
	    	// progress through the bus events below.
	    	new TransponderUpgradeManager().startUpgrade();
    	}
    }
    
    protected void showErrorMessage( String error )
    {
    	// Does nothing if the layout has no outerWindow view, since the Snackbar needs a view to
    	// attach to.
    	View v = findViewById( R.id.outerWindow );
    	
    	if ( v == null )
    		return;
    	
	    Snackbar.make(v, error, Snackbar.LENGTH_LONG)
	    .setAction(getResources().getString(R.string.common_close), new View.OnClickListener() {
	      @Override
	      public void onClick(View view) {
	        // Dismisses the snackbar
	      }
	    })
	    .show();
    }
    
    //==================
    //  Bus Events
    //==================
    @Subscribe
    public void on( Health health )
    {
		if( health != null )
		{
			// Both flags must hold; for example, connected with Wi-Fi off counts as not connected,
			// and a click then shows the error message.
			_connected = health.isConnected  && health.wifiOn;
		}
    }
    
    @Subscribe
    public void onInUpgradeEvent (InUpgradeEvent event) {
    	inUpgrade = true;
    }

    @Subscribe
    public void onUpgradeProgressEvent (UpgradeProgressEvent event) {
    	progressBar.setProgress( event.percentage );
        progressMessage.setText( event.currentProcessMessage );
        // fileNumber is zero-based, so fileNumber 0 with totalFiles 3 shows "1 of 3:".
        fileNumber.setText((event.fileNumber + 1) + " of " + event.totalFiles + ":");
        fileType.setText(event.overallProcessMessage);
        percentageText.setText(event.percentage+ "%");
    }
    
    /***
     * We need to reset our states
     */
    @Subscribe
    public void onUpgradeCompletedEvent(UpgradeCompletedEvent event) {
    	Log.d(TAG, "UPGRADING_UpgradeCompletedEvent begin: " + event.message);
    	     
	    //explicitly enable Xponder channels again
	 	Injector.INSTANCE.getApplicationComponent().transponderNMEAWatcher().resume();
		Injector.INSTANCE.getApplicationComponent().transponderTargetWatcher().resume();
		Injector.INSTANCE.getApplicationComponent().subscriptionChannel().resume();
	
		inUpgrade = false;
		showOperationResults (event.message + "\n(Reconnect after the device has restarted)");
    }
    
    /**
     * Shows the result and the button block but hides the button itself and the description, so
     * the finished screen offers no second upgrade.
     */
    private void showOperationResults (String message) {
    	operationResultBlock.setVisibility(View.VISIBLE);
    	operationResultText.setText(message);
    	upgradeButtonBlock.setVisibility(View.VISIBLE);
        progressBlock.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    	updateDescription.setVisibility(View.GONE);
    }

	@Override
	protected void onDestroy()
	{
		// Pairs with register in onCreate; without it the bus would keep delivering events to the
		// destroyed activity.
		_bus.unregister( this );
		super.onDestroy();
	}
}
