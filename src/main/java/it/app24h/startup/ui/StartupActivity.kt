/*
 * Runs the startup screen. At construction the activity builds its own repository and view model.
 * In onCreate it locks orientation, subscribes to the view model's state and, after any permission
 * request, calls start to begin initialization. Loading shows a progress overlay. Success hands
 * the returned action to the shared ActionManager and applies the requested orientation. Error
 * shows a dialog whose button ends the process. Between onStart and onStop the activity listens to
 * ActionManager: it finishes itself once an open-pager or open-dashboard action succeeds, and any
 * action failure shows the generic error dialog.
 */
package it.app24h.startup.ui

import android.content.DialogInterface
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.evvevia.industries24h.BaseActivity
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.R
import com.evvevia.industries24h.actions.ActionManager
import com.evvevia.industries24h.actions.ActionManager.ActionListener
import com.evvevia.industries24h.utils24h.App24hUtils.getMissingPermissions
import it.app24h.startup.data.StartupRepositoryImpl
import it.app24h.startup.data.source.local.StartupLocalDataSourceImpl
import it.app24h.startup.data.source.remote.StartupRemoteDataSourceImpl
import it.app24h.startup.domain.StartupError
import it.app24h.startup.ui.state.StartupState
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure.Orientation
import it.zenvetra.smartisutilities.DisplayUtils
import it.zenvetra.smartisutilities.EvveviaUtils

class StartupActivity : BaseActivity() {

    private val startupViewModel: StartupViewModel

    /**
     * Each activity instance builds its own repository and view model here, before onCreate, so
     * startup state is not carried over when the activity is recreated.
     */
    init {
        val mainApplication = MainApplication.getApplication()
        val repository = StartupRepositoryImpl(
            mainApplication,
            StartupLocalDataSourceImpl(MainApplication.getApplication()),
            StartupRemoteDataSourceImpl(MainApplication.getApplication())
        )
        startupViewModel = StartupViewModel(repository)
    }

    /**
     * Receives results of actions run through ActionManager; it is registered only between onStart
     * and onStop.
     */
    private val actionListener = object : ActionListener {
        override fun onSuccess(actionType: DoAction.ActionType) {
            // Only these two action types close the startup screen; other successful actions leave
            // it open.
            if (actionType == DoAction.ActionType.OPENPAGER || actionType == DoAction.ActionType.OPENDASHBOARD) {
                finish()
            }
        }

        override fun onError(actionType: DoAction.ActionType) {
            showError(StartupError.GENERIC)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise the request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup_activity)
        DisplayUtils.lockOrientation(this)
        // Observation is set up before checkPermissions, which may call startAppInit immediately,
        // so no state change is missed.
        subscribeObservers()
        checkPermissions()
    }

    private fun checkPermissions() {
        // Permissions are checked only when the app name resource equals one specific value; every
        // other build skips straight to initialization.
        if (resources.getString(R.string.app_name) == "Bemac Mobile") {
            val missing = getMissingPermissions(this)
            if (missing.size != 0) {
                val permissions = ArrayList(missing)
                requestUserPermissions(permissions)
            } else {
                startAppInit()
            }
        } else {
            startAppInit()
        }
    }

    private fun subscribeObservers() {
        // The activity is the lifecycle owner, so updates arrive only while it is started and the
        // observer is removed on destroy.
        startupViewModel.startupState.observe(this) { state ->
            when (state) {
                is StartupState.Success -> {
                    displayProgress(false)
                    val actionManager = ActionManager.getInstance(this)
                    // The action's outcome comes back through actionListener, which may finish
                    // this activity or show an error.
                    actionManager.executeAction(state.doAction)
                    handleOrientation(state.orientation)
                }

                is StartupState.Error -> {
                    displayProgress(false)
                    showError(state.error)
                }

                is StartupState.Loading -> displayProgress(true)
            }
        }
    }

    private fun handleOrientation(orientation: Orientation) {
        when (orientation) {
            // An explicit orientation replaces the lock applied in onCreate.
            Orientation.LANDSCAPE -> requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            Orientation.PORTRAIT -> requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            // ALL releases the lock applied in onCreate. Any other value leaves that lock in
            // place.
            Orientation.ALL -> DisplayUtils.unLockOrientation(this)
            else -> {}
        }
    }

    /**
     * Every dialog here ends the app when its button is pressed: it dismisses, finishes the
     * activity and exits the process.
     */
    private fun showError(error: StartupError) {
        // Dismissing the error dialog closes the app
        val listener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            this@StartupActivity.finish()
            System.exit(0)
        }

        when (error) {
            StartupError.GENERIC -> {
                EvveviaUtils.showMessageDialog(this,
                    resources.getString(R.string.error),
                    String.format(resources.getString(R.string.error_on_start), "support@vendor.example"), listener)
            }

            StartupError.OFFLINE -> {
                EvveviaUtils.showMessageDialog(
                    this,
                    resources.getString(R.string.error),
                    resources.getString(R.string.dialog_error_no_connection),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        this@StartupActivity.finish()
                        System.exit(0)
                    }
                )
            }

            StartupError.ONLY_FOR_SMARTPHONE -> {
                showUnsupportedDeviceAndExit(false)
            }

            StartupError.ONLY_FOR_TABLET -> {
                showUnsupportedDeviceAndExit(true)
            }
        }
    }

    private fun displayProgress(display: Boolean) {
        val startUpProgress = findViewById<RelativeLayout>(R.id.startUpProgress)
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        startUpProgress.visibility = if (display) VISIBLE else GONE
    }

    private fun startAppInit() {
        startupViewModel.start()
    }

    private fun requestUserPermissions(permissions: ArrayList<String>) {
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_PERMISSIONS_CODE)
    }

    /**
     * Rechecks missing permissions instead of reading grantResults. If any are still missing, a
     * warning is shown and initialization starts only once the user confirms. Otherwise it starts
     * at once, so startup never blocks on a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            val permissions = getMissingPermissions(this)
            if (permissions != null && permissions.size != 0) {
                AlertDialog.Builder(this).setTitle(
                    resources.getString(R.string.warning)
                ).setMessage(
                    resources.getString(R.string.missing_permissions)
                ).setPositiveButton(android.R.string.yes) { _, _ ->
                    startAppInit()
                }.setIcon(android.R.drawable.ic_dialog_alert).show()
            } else startAppInit()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        val actionManager = ActionManager.getInstance(this)
        actionManager.registerActionListener(actionListener)
    }

    override fun onStop() {
        val actionManager = ActionManager.getInstance(this)
        actionManager.unregisterActionListener(actionListener)
        super.onStop()
    }

    companion object {
        /**
         * Identifies this activity's permission request when the result comes back in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1
    }

}
