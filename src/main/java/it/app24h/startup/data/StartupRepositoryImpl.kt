/*
 * Runs the app's startup as a flow of states and picks the first thing to open. It records the
 * launch locally. When the cache must be reset or is not yet built, it downloads the structure,
 * dashboard and overlays from the server. It then reads the cached structure to set fonts, check
 * device support, save share banners and choose the first action. Remote failures are only logged,
 * so startup can go on with cached data, and any other exception ends the flow with a generic
 * error.
 */
package it.app24h.startup.data

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evvevia.industries24h.AppFont
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.utils24h.Share24hUtils

import it.app24h.startup.data.source.local.StartupLocalDataSource
import it.app24h.startup.data.source.remote.StartupRemoteDataSource
import it.app24h.startup.domain.StartupDataState
import it.app24h.startup.domain.StartupError
import it.app24h.startup.domain.StartupRepository
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.service24h.retrofit.service.ServiceException
import it.zenvetra.smartisutilities.DisplayUtils
import it.zenvetra.smartisutilities.LogUtils

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class StartupRepositoryImpl @Inject constructor(
    private val application: MainApplication,
    private val localDataSource: StartupLocalDataSource,
    private val remoteDataSource: StartupRemoteDataSource
) : StartupRepository {

    companion object {
        const val TAG = "StartupLog"
    }

    /**
     * Loading is always emitted first. If the cache is not built, the result is a generic Error.
     * If the cache is built but the structure is null, nothing more is emitted and the flow
     * completes after Loading.
     */
    override suspend fun start(): Flow<StartupDataState> = flow {
        emit(StartupDataState.Loading)

            //Aggiornamento data ultimo avvio applicazione e numAppStarted
            localDataSource.updateLastUpdateCacheTime()
            localDataSource.incrementNumAppStarted()

            try {
                // Network work runs on the IO dispatcher. Its exceptions are caught here rather
                // than by the outer catch, so the cached data can still be used below.
                withContext(Dispatchers.IO) {
                    remoteDataSource.startupRemoteCalls()
                }
            } catch (ex: Exception) {
                LogUtils.log(TAG, "Remote startup apis")
                FirebaseCrashlytics.getInstance().log("Remote startup apis")
                ex.printStackTrace()
            }

            // This check runs after the remote calls, so a download that has just built the cache
            // counts here.
            if (localDataSource.appCacheBuilt()) {
                localDataSource.structure?.let { structure ->
                    updateFonts(structure)
                    // A non-null device error ends startup with Error. Otherwise the banners are
                    // saved and the first action is chosen.
                    isAllowDevice(structure)?.let { deviceSupportError ->
                        emit(StartupDataState.Error(deviceSupportError))
                    } ?: run {
                        asyncDownSocialBanner()

                        // An onStart action defined by the structure takes priority over the
                        // dashboard. The Boolean is false for it and true for an action derived
                        // from the dashboard.
                        if (structure.onStart != null) {
                            emit(
                                StartupDataState.Success(
                                    structure.onStart,
                                    false,
                                    structure.orientation
                                )
                            )
                        } else {
                            // An empty dashboard gives no action, which ends in a generic Error.
                            getMainDoAction()?.let { doAction ->
                                emit(
                                    StartupDataState.Success(
                                        doAction,
                                        true,
                                        structure.orientation
                                    )
                                )
                            } ?: run {
                                emit(StartupDataState.Error(StartupError.GENERIC))
                            }
                        }
                    }
                }
            } else {
                emit(StartupDataState.Error(StartupError.GENERIC))
            }
    }.catch { e ->
            e.printStackTrace()
            // Exceptions thrown upstream, for example by the local data source or by font setup,
            // are turned into a generic Error here. Exceptions thrown by the collector are not
            // caught.
            LogUtils.log(TAG, "App cannot start")
            FirebaseCrashlytics.getInstance().log("App cannot start")
            emit(StartupDataState.Error(StartupError.GENERIC))
    }

    private fun updateFonts(structure: Structure) {
        AppFont.setDefaultFont(
            MainApplication.getApplication(),
            structure.grafixProperties.fontNormalName,
            structure.grafixProperties.fontBoldName
        )
    }

    private fun isAllowDevice(structure: Structure): StartupError? {
        // il tipo di dispositivo supportato è forzato ad ALL: nessuna restrizione viene applicata
        var deviceSupport: Structure.DeviceSupport = structure.deviceSupport
        deviceSupport = Structure.DeviceSupport.ALL
        when (deviceSupport) {
            Structure.DeviceSupport.SMARTPHONE -> {
                if (DisplayUtils.isTablet(application)) return StartupError.ONLY_FOR_SMARTPHONE
            }

            Structure.DeviceSupport.TABLET -> {
                if (!DisplayUtils.isTablet(application)) return StartupError.ONLY_FOR_TABLET
            }

            else -> {}
        }
        return null
    }


    /**
     * Scarica l'immagine per la condivisione social soltanto se definito dalla struttura corrente
     */
    private fun asyncDownSocialBanner() {
        // Reads the structure from the application service data, not the structure passed in by
        // start. A null value or any value other than 1 skips both downloads.
        val shareBanner24h = MainApplication.getService().getData().structure.shareBanner24h
        if (shareBanner24h != null && shareBanner24h == 1) {
            // The Facebook banner is checked and saved before the generic banner.
            Share24hUtils.checkAndSaveShareImage(
                application,
                Share24hUtils.getBannerPictureFacebook(application)
            )
            Share24hUtils.checkAndSaveShareImage(
                application,
                Share24hUtils.getBannerPicture(application)
            )
        }
    }


    /**
     * Ritorna la DoAction del modulo se la dashboard ne ha solo 1, l'apertura della dashboard se ne ha di più,
     * altrimenti null
     */
    private fun getMainDoAction(): DoAction? {
        // Example: three items open the dashboard, one item returns that item's own action, and
        // zero items return null.
        val itemDashboardArrayList = MainApplication.getService().getData().dashboard.items
        if (itemDashboardArrayList.size > 1) {
            return DoAction(DoAction.ActionType.OPENDASHBOARD)
        } else if (itemDashboardArrayList.size == 1) {
            val da = itemDashboardArrayList[0].doAction
            // Sets forceNoProgress on the single item's action before it is returned.
            da.params.forceNoProgress = true
            return da
        }
        return null
    }

    /**
     * Scarica struttura, dashboard e overlays quando la cache va azzerata o non è ancora costruita
     */
    private suspend fun StartupRemoteDataSource.startupRemoteCalls() {
        // checkCache() and appNeedReset run first, so preferences may be reset and the server time
        // stored even when the cache is already built. appCacheBuilt is consulted only when no
        // reset is needed.
        if (appNeedReset(checkCache()) || !localDataSource.appCacheBuilt()) {
            val structure = getStructure()
            // The structure is stored before its URLs are used. A failed dashboard or overlay
            // download propagates to start's catch but still leaves the new structure cached.
            localDataSource.setStructure(structure)
            structure.dashboardUrl?.let { localDataSource.setDashboard(getDashboard(it)) }
            // Overlays are stored only when both the URL and the downloaded result are non-null.
            structure.advOverlaysUrl?.let { url -> getAdvOverlays(url)?.let { localDataSource.setAdvOverlays(it) } }
        }
    }

    /**
     * Ritorna true se è necessario pulire la cache dell'applicazione:
     * 1) cache delete è propagata
     * 2) ver code è cambiata
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun appNeedReset(serverLastUpdate: Long): Boolean {
        val lastVersionCode = localDataSource.lastVersionCode
        val currentVersionCode = getVersionCode()
        var needReset = false
        var versionCodeOutdated = false


        // When the stored version is the same as or newer than the current one, dates decide.
        // Example: a stored check of 1000 against a server value of 1500 resets preferences and
        // stores 1500, while 1500 against 1500 needs no reset.
        if (lastVersionCode != null && lastVersionCode >= currentVersionCode) {
            val lastCheckDate = localDataSource.checkCache
            try {
                // A missing stored check date counts as outdated and triggers a reset.
                needReset = !(lastCheckDate != null && lastCheckDate >= serverLastUpdate)
                if (needReset) {
                    resetPreferences()
                    localDataSource.setCheckCache(serverLastUpdate)
                }
            } catch (e: ServiceException) {
                e.printStackTrace()
                return true
            }
        } else {
            // A missing or lower stored version is updated and makes the result true. On this path
            // neither the preferences nor the check date are touched.
            localDataSource.setLastVersionCode(currentVersionCode)
            versionCodeOutdated = true
        }
        return needReset || versionCodeOutdated
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getVersionCode(): Long {
        val pInfo: PackageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        // longVersionCode exists from API 28. Older devices widen the int versionCode to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pInfo.longVersionCode
        } else {
            pInfo.versionCode.toLong()
        }
    }

    /**
     * Resetta le preferenze dell'applicazione
     */
    private fun resetPreferences() {
        localDataSource.resetPreferences()
    }


}
