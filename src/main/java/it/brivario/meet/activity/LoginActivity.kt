/*
 * Runs the login screen. The user enters a server name, which is cleaned up and saved as the
 * server URL. The server's settings then decide which sign-in paths appear: a username/password
 * form, a Microsoft button backed by MSAL, or both. Each path builds an AuthRequest for the login
 * service, and a 200 response with a body stores the JWT and user, then hands over to
 * MainActivity. The flag authProvidersStarted stops settings from loading twice and is cleared
 * wherever a reload is wanted. Network failures go through checkConnection, which pings on a
 * worker thread and can offer a retry callback.
 */
package it.brivario.meet.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonHighlightAnimation
import com.skydoves.balloon.overlay.BalloonOverlayRoundRect
import it.brivario.meet.BuildConfig
import it.brivario.meet.R
import it.brivario.meet.api.HttpCode
import it.brivario.meet.api.ServiceFactory
import it.brivario.meet.config.MsalConfig
import it.brivario.meet.model.AuthProvider
import it.brivario.meet.model.AuthRequest
import it.brivario.meet.model.AuthResponse
import it.brivario.meet.model.ServerSetting
import it.brivario.meet.utility.CallbackInterface
import it.brivario.meet.utility.DefaultConfigurationManager
import it.brivario.meet.utility.DeviceInfo
import it.brivario.meet.utility.FileManager
import it.brivario.meet.utility.ui.AlertDialogWrapper
import it.brivario.meet.validator.SettingsValidator
import it.brivario.meet.validator.UserValidator
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import network.HostChecker
import retrofit2.Call
import timber.log.Timber
import toast.StyledToast

/**
 * A login screen that offers login via username/password or a Microsoft account.
 */
class LoginActivity : AbstractAppActivity(), LoginInterface {

    /**
     * These views are internal, so code in the same module can reach them. The provider setup, the
     * MSAL callbacks and the server-name text watcher show and hide them as a group.
     */
    internal var credentialsView: LinearLayout? = null
    internal var loginProblemView: TextView? = null
    internal var passwordRecoverView: TextView? = null
    internal var signInView: View? = null
    internal var signInMicrosoftView: View? = null

    /**
     * All views are assigned in bindView and stay null until it runs, which is why every access
     * goes through ?. or !!.
     */
    private var appVersionView: TextView? = null
    private var contentLoginView: View? = null
    private var passwordView: EditText? = null
    private var privacyPolicyView: TextView? = null
    private var saveServerNameView: View? = null
    private var serverNameDescView: TextView? = null
    private var serverNameView: EditText? = null
    private var signOutMicrosoftView: View? = null
    private var termsOfUseView: TextView? = null
    private var usernameView: EditText? = null
    private var usernameMicrosoftView: TextView? = null

    /**
     * Set to true at the end of setAuthProviders. While it is true, initAuthProviders returns at
     * once. Callers that want the server settings fetched again clear it first: saveServerName,
     * onResume, onPasswordRecoverClick and onSignInMicrosoftClick.
     */
    private var authProvidersStarted = false
    /**
     * Snapshot of the server URL, retaken on every onStart.
     */
    private var currentServerUrl: String? = null

    //MSAL
    internal var msalClientApp: ISingleAccountPublicClientApplication? = null
    /**
     * Filled from the server's Microsoft provider config in setAuthProviders.
     * onSignInMicrosoftClick refuses to start MSAL while any of the three is null.
     */
    private var msalClientId: String? = null
    private var msalTenantId: String? = null
    private var msalScopes: ArrayList<String>? = null

    /**
     * Main-looper handler that carries only the delayed show and dismiss of the help balloon, so
     * onPause can drop all pending balloon work with a single call.
     */
    private var serverNameHandler: Handler = Handler(Looper.getMainLooper())
    private var serverNameBalloon: Balloon? = null

    /**
     * Registered as a field initializer because AndroidX requires activity result launchers to be
     * registered before the activity starts. It receives the document picked in
     * openConfigurationFile. A picked file is passed to DefaultConfigurationManager.init, and then
     * this activity is replaced by a fresh instance.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = result.data
                var configFile: Uri? = null
                if (intent != null) {
                    configFile = intent.data
                }
                // A cancelled picker, or a result without a data Uri, leaves the current screen
                // unchanged.
                if (configFile != null) {
                    DefaultConfigurationManager.init(application, configFile)
                    finish()
                    val intent = Intent(this@LoginActivity, LoginActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes the finished instance's task, so
                    // the restarted login screen is the only activity left.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // onCreate checks this extra. Without it, the restarted screen would show the
                    // configuration warning again and reopen the picker.
                    intent.putExtra(INTENT_CONFIG_LOADED, true)
                    startActivity(intent)
                }
            }
        }

    /**
     * Validates the password first and then the username, so when both fail, focusView ends on the
     * username field. For example, an empty username and a weak password show both errors and
     * focus the username. A request is built only when neither check sets cancel.
     */
    private fun attemptLogin() {
        // Reset errors.
        usernameView?.error = null
        passwordView?.error = null

        // Store values at the time of the login attempt.
        val username = usernameView?.text.toString().trim()
        val password = passwordView?.text.toString().trim()

        var cancel = false
        var focusView: View? = null

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwordView?.error = getString(R.string.error_field_required)
            focusView = passwordView
            cancel = true
        } else if (!UserValidator.isValidPassword(password)) {
            passwordView?.error = getString(R.string.error_weak_password)
            focusView = passwordView
            cancel = true
        }

        // Check for a valid username.
        if (TextUtils.isEmpty(username)) {
            usernameView?.error = getString(R.string.error_field_required)
            focusView = usernameView
            cancel = true
        } else if (!UserValidator.isValidUsername(username)) {
            usernameView?.error = getString(R.string.error_invalid_username)
            focusView = usernameView
            cancel = true
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // The request carries only the credentials. It goes to the two-argument login together
            // with the content view.
            val request = AuthRequest()
            request.setUsername(username)
            request.setPassword(password)
            login(contentLoginView, request)
        }
    }

    /**
     * Pings the host from the ping_ip preference on a new thread, with a timeout of 3000 and three
     * attempts. Any exception counts as unreachable. On the UI thread, a reachable host with an
     * "unable to resolve host" error shows a DNS snackbar whose OK only dismisses it. An
     * unreachable host shows a no-connection snackbar whose Retry runs ci. A reachable host with
     * any other error, including a null e, shows nothing.
     */
    private fun checkConnection(e: Throwable?, ci: CallbackInterface) {
        Thread {
        val ping = try {
            HostChecker.forHost(application.getPreference("ping_ip", "8.8.8.8"))
                .setTimeout(3000)
                .setTimes(3)
                .ping()
                .isReachable()
        } catch (e1: Exception) {
            e1.printStackTrace()
            false
        }
        Timber.d("Ping: %s", ping)
        runOnUiThread {
        // The ping can outlast the activity, so the method skips all view work once the activity
        // is finishing or destroyed.
        if (isFinishing || isDestroyed) return@runOnUiThread
        var snackbar: Snackbar? = null
        val exceptionMessage = e?.message
        if (ping && exceptionMessage != null &&
            exceptionMessage.contains("unable to resolve host", true)
        ) {
            snackbar = Snackbar.make(
                contentLoginView!!,
                getString(R.string.login_dns_problem),
                Snackbar.LENGTH_INDEFINITE
            ).setActionTextColor(Color.YELLOW).setAction(android.R.string.ok) {
                // The action lambda reads the var snackbar when it is clicked, by which time the
                // snackbar has been assigned, so it can dismiss itself.
                snackbar?.dismiss()
            }
        } else if (!ping) {
            val msg = "${getString(R.string.string_no_connection)}: ${e?.message}"
            snackbar = Snackbar.make(
                contentLoginView!!,
                msg,
                Snackbar.LENGTH_INDEFINITE
            ).setActionTextColor(Color.YELLOW).setAction(R.string.string_retry) {
                ci.execute()
            }
        }
        // Both snackbars are indefinite and get the same red background, and either one stays
        // until it is dismissed or its action is used.
        snackbar?.let {
            val sbView = it.view
            sbView.setBackgroundColor(getColor(R.color.redSnackbar))
            it.show()
        }
        }
        }.start()
    }

    /**
     * Turns the HTTP code into success or failure. Only a 200 with a non-null body succeeds, and
     * that path saves the JWT and the user before returning true. Codes 400, 401 and 403 switch
     * the message to wrong credentials. The upgrade codes trigger the app or server upgrade
     * prompt. Every failure, an empty 200 body included, also shows a long snackbar.
     */
    private fun checkLoginResponse(response: retrofit2.Response<AuthResponse>): Boolean {
        var message = getString(R.string.login_unknown_error)
        val result = when (response.code()) {
            HttpURLConnection.HTTP_OK -> {
                val authResponse: AuthResponse? = response.body()
                if (authResponse != null) {
                    application.saveJWT(authResponse.token)
                    application.saveUser(authResponse.user)
                    true
                } else false
            }

            HttpURLConnection.HTTP_BAD_REQUEST,
            HttpURLConnection.HTTP_FORBIDDEN,
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                message = getString(R.string.login_wrong_credentials)
                false
            }

            // The upgrade cases leave message at the generic unknown-error text, so that snackbar
            // appears alongside the upgrade prompt.
            HttpCode.UPGRADE_REQUIRED -> {
                application.showUpgradeAppRequired()
                false
            }

            HttpURLConnection.HTTP_NOT_IMPLEMENTED -> {
                application.showUpgradeServerRequired()
                false
            }

            else -> false
        }
        if (!result) {
            val snackbar = Snackbar.make(
                contentLoginView!!,
                message,
                Snackbar.LENGTH_LONG
            )
            val sbView = snackbar.view
            sbView.setBackgroundColor(getColor(R.color.greenSnackbar))
            snackbar.show()
        }
        return result
    }

    /**
     * The hide is posted 100 ms later on the main looper. It acts on whichever view has focus at
     * that moment, and does nothing if no view is focused.
     */
    private fun dismissKeyboard() {
        Handler(Looper.getMainLooper()).postDelayed(
            {
                val imm = applicationContext.getSystemService(
                    Activity.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                currentFocus?.let {
                    imm.hideSoftInputFromWindow(it.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            },
            100
        )
    }

    private fun getAuthInteractiveCallback(): AuthenticationCallback {
        return object : AuthenticationCallback {
            /**
             * On success the UI switches to the signed-in Microsoft state: the account name and
             * the sign-out button are shown, and the sign-in button is hidden. The login request
             * is then sent with provider type microsoft.
             */
            override fun onSuccess(authenticationResult: IAuthenticationResult) {
                Timber.i("Successfully authenticated")
                hideProgressBar()
                usernameMicrosoftView?.visibility = View.VISIBLE
                usernameMicrosoftView?.text = authenticationResult.account.username
                signInMicrosoftView?.visibility = View.GONE
                signOutMicrosoftView?.visibility = View.VISIBLE
                val authRequest = AuthRequest()
                // Removes the "Bearer " prefix from the authorization header so that only the
                // token is sent; for example, "Bearer abc" becomes "abc".
                val accessToken = authenticationResult.authorizationHeader.replace("Bearer ", "")
                authRequest.providerType = "microsoft"
                authRequest.setToken(accessToken)
                login(contentLoginView, authRequest)
            }

            override fun onError(exception: MsalException) {
                hideProgressBar()
                Timber.w("Authentication failed: $exception")
                warningError(exception.message)
            }

            /**
             * A cancel only hides the progress bar and leaves the views as they were.
             */
            override fun onCancel() {
                hideProgressBar()
                /* User canceled the authentication */
                Timber.w("User cancelled login.")
            }
        }
    }

    /**
     * Serialises the client id, the redirect URI and the tenant with Gson into a temp JSON file
     * under the cache directory. This is the File that createSingleAccountPublicClientApplication
     * receives. The caller deletes the file in both creation callbacks.
     */
    @Throws(IOException::class)
    private fun getMsalConfigFile(activity: Activity, clientId: String, tenantId: String): File {
        val file = FileManager.createTempFile(
            activity,
            activity.cacheDir.toString(),
            "msal",
            "json"
        )
        // The redirect URI combines the package name with the msal_signature resource, and MSAL
        // needs it to match the redirect registered for the app.
        val redirectUri = "msauth://${activity.packageName}/${getString(R.string.msal_signature)}"
        val msalConfig = MsalConfig(
            clientId,
            redirectUri,
            tenantId
        )
        Timber.d("MSAL redirect URI: %s", redirectUri)
        val json = Gson().toJson(msalConfig)
        file.writeText(json)
        return file
    }

    /**
     * Hides every auth control, then fetches the server settings. A 200 response hands the
     * providers to setAuthProviders and stores allowManagePassword. A non-200 response whose
     * message mentions only-if-cached goes through checkConnection with a retry of this method.
     * Any other non-200 response shows its message as a warning, and a transport failure also goes
     * through checkConnection with a retry.
     */
    internal fun initAuthProviders() {
        // The guard runs before any view is hidden, so a repeated call leaves the current sign-in
        // controls as they are.
        if (authProvidersStarted) return
        credentialsView?.visibility = View.GONE
        signInView?.visibility = View.GONE
        signInMicrosoftView?.visibility = View.GONE
        signOutMicrosoftView?.visibility = View.GONE
        loginProblemView?.visibility = View.GONE
        passwordRecoverView?.visibility = View.GONE
        usernameMicrosoftView?.visibility = View.GONE

        // A URL that still contains the default server name means no server has been chosen yet.
        // Everything then stays hidden except what initUi leaves visible, such as the save button.
        if (getServerUrl()!!.contains(getString(R.string.default_server_name))) {
            Timber.w("No server name set, skipping auth providers initialization!")
            return
        }
        showProgressBar()
        val call = ServiceFactory.createLoginService().getSettings()
        call.enqueue(object : retrofit2.Callback<ServerSetting> {
            override fun onResponse(
                call: Call<ServerSetting>,
                response: retrofit2.Response<ServerSetting>
            ) {
                hideProgressBar()
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    val serverSetting = response.body()
                    // With a null body, no providers are set and authProvidersStarted stays false,
                    // so a later call fetches the settings again.
                    serverSetting?.let {
                        setAuthProviders(it.authProviders)
                        application.savePreference("password_change", it.allowManagePassword)
                    }
                    // The keyboard is raised only when the username field is visible, which means
                    // a password provider was present.
                    if (usernameView != null && usernameView!!.visibility == View.VISIBLE) {
                        usernameView!!.requestFocus()
                        showKeyboard(usernameView)
                    }
                } else {
                    val msg = response.message()
                    if (msg.contains("only-if-cached", true)) {
                        checkConnection(null, object : CallbackInterface {
                            override fun execute() {
                                initAuthProviders()
                            }
                        })
                    } else {
                        warningError(response.message())
                    }
                }
            }

            override fun onFailure(call: Call<ServerSetting>, t: Throwable) {
                hideProgressBar()
                Timber.e(t.toString())
                checkConnection(t, object : CallbackInterface {
                    override fun execute() {
                        initAuthProviders()
                    }
                })
            }
        })
    }

    /**
     * Resets the screen to server-name entry, where only the save button is visible. The text
     * watcher restores that same state after any edit, so a changed server name must be saved
     * again before sign-in controls reappear. initUi runs on every onStart.
     */
    private fun initUi() {
        supportActionBar?.hide()
        credentialsView?.visibility = View.GONE
        saveServerNameView?.visibility = View.VISIBLE
        signInView?.visibility = View.GONE
        signInMicrosoftView?.visibility = View.GONE
        signOutMicrosoftView?.visibility = View.GONE
        loginProblemView?.visibility = View.GONE
        passwordRecoverView?.visibility = View.GONE
        usernameMicrosoftView?.visibility = View.GONE

        serverNameView?.setOnEditorActionListener(onServerNameEditorAction())
        serverNameView?.addTextChangedListener(object : TextWatcher {
            // afterTextChanged also fires for programmatic setText calls, such as those in
            // saveServerName and setAuthProviders, not only for typing.
            override fun afterTextChanged(s: Editable?) {
                credentialsView?.visibility = View.GONE
                saveServerNameView?.visibility = View.VISIBLE
                signInView?.visibility = View.GONE
                signInMicrosoftView?.visibility = View.GONE
                signOutMicrosoftView?.visibility = View.GONE
                loginProblemView?.visibility = View.GONE
                passwordRecoverView?.visibility = View.GONE
                usernameMicrosoftView?.visibility = View.GONE
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // When a default configuration exists, the server name comes from it and the field is
        // disabled. Any later save attempt ends in onSaveServerNameClick's toast.
        if (DefaultConfigurationManager.configurationExists(application)) {
            serverNameView?.setText(getServerName())
            serverNameDescView?.setText(R.string.server_name_desc_default_config)
            serverNameView?.isEnabled = false
        }
        privacyPolicyView?.text = Html.fromHtml(
            getString(R.string.privacy_policy),
            Html.FROM_HTML_MODE_LEGACY
        )
        termsOfUseView?.text = Html.fromHtml(
            getString(R.string.terms_of_use),
            Html.FROM_HTML_MODE_LEGACY
        )
        // Loads the providers for the saved server. Because of authProvidersStarted, this does
        // nothing if they were already loaded.
        initAuthProviders()
        appVersionView?.let {
            val version = String.format(
                getString(R.string.string_version), BuildConfig.VERSION_NAME + "")
            it.text = version
        }
    }

    /**
     * Asks MSAL for the single cached account. With no account it starts an interactive signIn.
     * With an account it shows the username and calls signInAgain for that account. A change to a
     * null current account resets the UI through msalSignOut, and an error is reported as fatal.
     */
    internal fun loadMsalAccount() {
        // The progress bar is shown only when a client exists, because the ?. call that follows is
        // skipped otherwise and nothing would hide the bar.
        if (msalClientApp != null) showProgressBar()
        msalClientApp?.getCurrentAccountAsync(object :
            ISingleAccountPublicClientApplication.CurrentAccountCallback {
            override fun onAccountLoaded(activeAccount: IAccount?) {
                hideProgressBar()
                if (activeAccount == null) msalSignIn() else {
                    usernameMicrosoftView?.visibility = View.VISIBLE
                    usernameMicrosoftView?.text = activeAccount.username
                    msalSignInAgain()
                }
            }

            override fun onAccountChanged(priorAccount: IAccount?, currentAccount: IAccount?) {
                hideProgressBar()
                if (currentAccount == null) msalSignOut()
            }

            override fun onError(exception: MsalException) {
                hideProgressBar()
                Timber.e(exception)
                fatalError(exception.message)
            }
        })
    }

    private fun msalSignIn() {
        if (msalClientApp != null) showProgressBar()
        // The scopes come from setAuthProviders, and the !! means this must not run before those
        // scopes have been set.
        msalClientApp?.signIn(this, null, msalScopes!!.toTypedArray(), getAuthInteractiveCallback())
    }

    private fun msalSignInAgain() {
        if (msalClientApp != null) showProgressBar()
        msalClientApp?.signInAgain(this, msalScopes!!.toTypedArray(), null, getAuthInteractiveCallback())
    }

    /**
     * After a successful sign-out, the password controls and the Microsoft sign-in button are
     * shown again, and the stored account name is cleared.
     */
    private fun msalSignOut() {
        if (msalClientApp != null) showProgressBar()
        msalClientApp?.signOut(object : ISingleAccountPublicClientApplication.SignOutCallback {
            override fun onSignOut() {
                Timber.d("MSAL Sign out")
                hideProgressBar()
                usernameMicrosoftView?.text = null
                usernameMicrosoftView?.visibility = View.GONE
                signOutMicrosoftView?.visibility = View.GONE
                credentialsView?.visibility = View.VISIBLE
                signInView?.visibility = View.VISIBLE
                passwordRecoverView?.visibility = View.VISIBLE
                loginProblemView?.visibility = View.VISIBLE
                signInMicrosoftView?.visibility = View.VISIBLE
            }

            override fun onError(exception: MsalException) {
                hideProgressBar()
                Timber.w(exception)
                warningError(exception.message)
            }
        })
    }

    /**
     * Only IME_ACTION_DONE submits. Returning false marks the action as unhandled, so the
     * keyboard's default behaviour still runs. The same listener is attached to both fields, so
     * Done on the username field submits as well.
     */
    private fun onCredentialEditorAction(): TextView.OnEditorActionListener {
        return TextView.OnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                dismissKeyboard()
                attemptLogin()
            }
            false
        }
    }

    /**
     * Done on the server field takes the same path as the save button, including the
     * default-configuration check in onSaveServerNameClick.
     */
    private fun onServerNameEditorAction(): TextView.OnEditorActionListener {
        return TextView.OnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                dismissKeyboard()
                onSaveServerNameClick(null)
            }
            false
        }
    }

    /**
     * Shows a toast naming this package, then opens the system document picker at the stored
     * configuration location, limited to text/xml. The picked file is handled by resultLauncher.
     */
    private fun openConfigurationFile(configFile: Uri) {
        val stringMsg = String.format(getString(R.string.config_check_correct), packageName)
        StyledToast.makeText(this, stringMsg, Toast.LENGTH_LONG, StyledToast.INFO, false).show()
        val browserIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        browserIntent.addCategory(Intent.CATEGORY_OPENABLE)
        browserIntent.type = "text/xml"
        browserIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, configFile)
        resultLauncher.launch(browserIntent)
    }

    /**
     * Normalises the typed name before building the URL. For example, " My
     * Server.Example..com/x?a=1 " becomes "myserver.example.com/x": whitespace is removed, ".."
     * becomes ".", the text is lowercased and everything from the first "?" is cut off. The result
     * then goes through getHostname.
     */
    private fun saveServerName(serverNameView: EditText) {
        var serverName = serverNameView.text.toString().trim()
        serverName = serverName.replace("\\s+".toRegex(), "")
        serverName = serverName.replace("..", ".")
        serverName = serverName.lowercase(Locale.getDefault())
        if (serverName.contains("?")) serverName = serverName.substring(0, serverName.indexOf("?"))
        val domain = it.brivario.meet.utility.Uri.getHostname(serverName)
        // When getHostname returns null, the cleaned string is kept as it is.
        if (domain != null) serverName = domain
        // A name that is empty after cleaning is rejected. The same error text is set on the field
        // and shown as a warning.
        if (serverName.isEmpty()) {
            serverNameView.error = getString(R.string.string_invalid_server_name)
            warningError(serverNameView.error as String)
        } else {
            // Builds the URL from the cleaned name and the domain part of default_server_domain.
            // SettingsValidator then decides whether the URL is saved.
            val serverUrl: String? = SettingsActivity.getServerUrlFromName(
                serverName,
                it.brivario.meet.utility.Uri.getDomain(
                    Uri.parse(getString(R.string.default_server_domain))
                )
            )
            val valid = SettingsValidator.isValidUrl(serverUrl)
            if (valid) {
                application.saveServerUrl(serverUrl)
                // This setText fires the text watcher, which hides the sign-in controls. The flag
                // is then cleared so that initAuthProviders fetches settings for the new server.
                this.serverNameView?.setText(serverName)
                authProvidersStarted = false
                dismissKeyboard()
                initAuthProviders()
            } else {
                saveServerNameView?.visibility = View.VISIBLE
                serverNameView.error = getString(R.string.string_invalid_server_name)
                warningError(serverNameView.error as String)
            }
        }
    }

    /**
     * Handles each provider in turn. Type microsoft with a config stores the MSAL parameters and
     * shows the Microsoft button. Any other type turns on the username/password form. The flag is
     * set at the end even when the list is empty or the Microsoft config is null.
     */
    private fun setAuthProviders(authProviders: List<AuthProvider>) {
        for (provider in authProviders) {
            if (provider.type == "microsoft") {
                if (provider.config != null) {
                    msalClientId = provider.config?.clientId
                    msalTenantId = provider.config?.tenant
                    msalScopes = provider.config?.scopes
                    // Force lowercase scopes
                    msalScopes?.forEachIndexed { index, it ->
                        msalScopes!![index] = it.lowercase(Locale.getDefault())
                    }
                    saveServerNameView?.visibility = View.GONE
                    signInMicrosoftView?.visibility = View.VISIBLE
                } else {
                    warningError("AuthProvider have NULL config parameter")
                }
            } else {
                // setText triggers the initUi text watcher, which hides the credentials and shows
                // the save button. The lines after it undo that, so setText has to come first in
                // this branch.
                serverNameView?.setText(getServerName())
                saveServerNameView?.visibility = View.GONE
                credentialsView?.visibility = View.VISIBLE
                signInView?.visibility = View.VISIBLE
                passwordView?.transformationMethod = PasswordTransformationMethod()
                passwordView?.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // Setting a password input type can switch an EditText to a monospace typeface, so
                // the default typeface is reapplied after inputType.
                passwordView?.typeface = Typeface.DEFAULT
                usernameView?.setOnEditorActionListener(onCredentialEditorAction())
                passwordView?.setOnEditorActionListener(onCredentialEditorAction())
                loginProblemView?.visibility = View.VISIBLE
                passwordRecoverView?.visibility = View.VISIBLE
                loginProblemView?.text = Html.fromHtml(
                    getString(R.string.login_open_ending_work_session),
                    Html.FROM_HTML_MODE_LEGACY
                )
                passwordRecoverView?.text = Html.fromHtml(
                    getString(R.string.password_recover_random_string),
                    Html.FROM_HTML_MODE_LEGACY
                )
            }
        }
        authProvidersStarted = true
    }

    /**
     * The soft keyboard is requested only while the window has a focused view and a target view is
     * given, using SHOW_IMPLICIT.
     */
    private fun showKeyboard(view: View?) {
        val imm = applicationContext.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        if (currentFocus != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * findViewById finds nothing before activity_login is set as the content view, so these
     * lookups work only after setContentView.
     */
    override fun bindView() {
        appVersionView = findViewById(R.id.app_version)
        contentLoginView = findViewById(R.id.content_login)
        credentialsView = findViewById(R.id.ll_credentials)
        loginProblemView = findViewById(R.id.tv_login_problem)
        passwordView = findViewById(R.id.password)
        passwordRecoverView = findViewById(R.id.tv_password_recover)
        privacyPolicyView = findViewById(R.id.tv_privacy_policy)
        serverNameView = findViewById(R.id.et_server_name)
        serverNameDescView = findViewById(R.id.tv_server_name_desc)
        saveServerNameView = findViewById(R.id.btn_save_server_name)
        signInView = findViewById(R.id.btn_sign_in)
        signInMicrosoftView = findViewById(R.id.btn_sign_in_microsoft)
        signOutMicrosoftView = findViewById(R.id.btn_sign_out_microsoft)
        termsOfUseView = findViewById(R.id.tv_terms_of_use)
        usernameView = findViewById(R.id.username)
        usernameMicrosoftView = findViewById(R.id.tv_username_microsoft)
    }

    /**
     * Sends the request with its providerType as a second argument. A successful response opens
     * MainActivity with no transition and finishes this screen, so Back does not return to login.
     * Other responses are fully handled by checkLoginResponse. On failure, Retry sends the same
     * request again.
     */
    override fun login(request: AuthRequest) {
        showProgressBar()
        val call = ServiceFactory.createLoginService().login(request, request.providerType)
        call.enqueue(object : retrofit2.Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: retrofit2.Response<AuthResponse>
            ) {
                hideProgressBar()
                if (checkLoginResponse(response)) {
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                    finish()
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                hideProgressBar()
                Timber.e(t.toString())
                checkConnection(t, object : CallbackInterface {
                    override fun execute() {
                        login(request)
                    }
                })
            }
        })
    }

    /**
     * Below Android R the default configuration is loaded directly. On R and later, an existing
     * configuration is loaded only through the alert and document picker flow, unless this
     * instance was started after a successful pick. The balloon is built after setContentView and
     * stays hidden until onResume schedules it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            DefaultConfigurationManager.init(this.application)
        } else {
            if (DefaultConfigurationManager.configurationExists(this.application) &&
                !intent.getBooleanExtra(INTENT_CONFIG_LOADED, false)
            ) {
                application.showAlertDialog(getString(R.string.login_config_warning)) {
                    openConfigurationFile(
                        Uri.parse(
                            DefaultConfigurationManager
                                .getFilename(this.application)
                        )
                    )
                }
            }
        }

        // Block screenshots of the login screen unless the preference allows them
        if (!application.getPreference("login_screenshot", false)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        setContentView(R.layout.activity_login)

        serverNameBalloon = Balloon.Builder(this)
            .setWidthRatio(1.0f)
            .setHeight(Int.MIN_VALUE)
            .setText(getString(R.string.server_name_help))
            .setTextColorResource(R.color.indigo)
            .setTextSize(15f)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowSize(10)
            .setArrowPosition(0.5f)
            .setOverlayShape(BalloonOverlayRoundRect(12.0f, 12.0f))
            .setPadding(16)
            .setMargin(16)
            .setIsVisibleOverlay(true)
            .setOverlayColorResource(R.color.lightBlue)
            .setDismissWhenOverlayClicked(false)
            .setCornerRadius(8f)
            .setBackgroundColorResource(R.color.highlight)
            .setBalloonAnimation(BalloonAnimation.ELASTIC)
            .setBalloonHighlightAnimation(BalloonHighlightAnimation.NONE)
            .setLifecycleOwner(this)
            .setOnBalloonOutsideTouchListener { _, _ -> }
            .setOnBalloonClickListener {
                // Clicking the balloon is one way to dismiss it, because outside touches do
                // nothing and overlay clicks do not dismiss it. The click also moves focus and the
                // keyboard to the server field.
                serverNameBalloon?.dismiss()
                serverNameView?.requestFocus()
                showKeyboard(serverNameView)
            }
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the launcher once the activity is destroyed, so it no longer receives picker
        // results.
        resultLauncher.unregister()
    }

    fun onLoginProblemClick(view: View?) {
        if (isFinishing) return
        // Password-specific help is shown while the password sign-in button is visible, and
        // general help otherwise. Both texts are formatted with the administrator string.
        val messageRes = if (signInView?.visibility == View.VISIBLE) {
            R.string.login_problem_password_text
        } else {
            R.string.login_problem_text
        }
        val builder = AlertDialogWrapper.getDialog(this, hasDarkTheme)
        builder
            .setMessage(Html.fromHtml(String.format(getString(messageRes), getString(R.string.string_administrator))))
            .setNeutralButton(R.string.string_support) { _: DialogInterface?, _: Int ->
                DeviceInfo.sendSupportRequest(this, getString(R.string.login_problem_subject))
            }
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun onPasswordRecoverClick(view: View?) {
        // The flag is cleared before the finishing check. When the user comes back, onStart's
        // initUi then fetches the settings again.
        authProvidersStarted = false
        if (isFinishing) return
        val intent = Intent(this@LoginActivity, PasswordRecoverActivity::class.java)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        // Removes both pending balloon actions, the delayed show and the timed dismiss, and closes
        // any balloon that is showing.
        serverNameHandler.removeCallbacksAndMessages(null)
        if (serverNameBalloon != null) serverNameBalloon!!.dismiss()
    }

    fun onPrivacyInfoClick(view: View?) {
        try {
            // The {LANGUAGE} placeholder is replaced with getLanguage(). Any exception, such as no
            // app able to open the URL, becomes a fatal error.
            val url = getString(R.string.privacy_policy_url).replace("{LANGUAGE}", getLanguage())
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            fatalError(getString(R.string.error_application) + " " + e.message)
        }
    }

    override fun onResume() {
        super.onResume()
        // When neither sign-in button is visible, the settings are fetched again, since the flag
        // alone could be left true from an earlier load.
        if (signInView!!.visibility != View.VISIBLE && signInMicrosoftView!!.visibility != View.VISIBLE) {
            authProvidersStarted = false
            initAuthProviders()
        }
        // Applies only without a default configuration and with an empty server field. After 3000
        // ms the help balloon appears if both sign-in buttons are still gone, and 5000 ms later it
        // is dismissed.
        if (!DefaultConfigurationManager.configurationExists(this.application) &&
            serverNameView?.text!!.isEmpty()
        ) {
            serverNameHandler.postDelayed(
                {
                    if (signInView != null &&
                        signInView!!.visibility == View.GONE && signInMicrosoftView != null &&
                        signInMicrosoftView!!.visibility == View.GONE
                    ) {
                        if (serverNameBalloon != null) serverNameBalloon!!.showAlignBottom(serverNameView!!)
                        serverNameHandler.postDelayed(
                            {
                                if (serverNameBalloon != null) serverNameBalloon!!.dismiss()
                            },
                            5000
                        )
                    }
                },
                3000
            )
        }
    }

    fun onSaveServerNameClick(view: View?) {
        // A default configuration fixes the server name, so saving only shows the explanation
        // toast.
        if (DefaultConfigurationManager.configurationExists(application)) {
            StyledToast.makeText(
                this,
                getString(R.string.server_name_desc_default_config),
                Toast.LENGTH_LONG,
                StyledToast.INFO,
                false
            ).show()
            return
        }
        if (serverNameView != null) {
            saveServerName(serverNameView!!)
        }
    }

    fun onSignInClick(view: View?) {
        attemptLogin()
    }

    /**
     * Requires the MSAL parameters from setAuthProviders. It hides the password controls and the
     * Microsoft button while the client is built from the temp config file, which is deleted in
     * either callback. On success the client is kept and the account is loaded. On error the
     * hidden controls are shown again.
     */
    @Throws(IOException::class)
    fun onSignInMicrosoftClick(view: View?) {
        authProvidersStarted = false
        if (msalClientId == null || msalTenantId == null || msalScopes == null) {
            fatalError()
            return
        }
        credentialsView?.visibility = View.GONE
        loginProblemView?.visibility = View.GONE
        passwordRecoverView?.visibility = View.GONE
        signInView?.visibility = View.GONE
        signInMicrosoftView?.visibility = View.GONE
        // An IOException from writing the config file propagates out of this click handler, as
        // @Throws declares.
        val configFile = getMsalConfigFile(this, msalClientId!!, msalTenantId!!)
        PublicClientApplication.createSingleAccountPublicClientApplication(
            applicationContext,
            configFile,
            object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    if (configFile.exists()) configFile.delete()
                    msalClientApp = application
                    loadMsalAccount()
                }

                override fun onError(exception: MsalException) {
                    if (configFile.exists()) configFile.delete()
                    Timber.e(exception)
                    fatalError(exception.message)
                    credentialsView?.visibility = View.VISIBLE
                    loginProblemView?.visibility = View.VISIBLE
                    passwordRecoverView?.visibility = View.VISIBLE
                    signInView?.visibility = View.VISIBLE
                    signInMicrosoftView?.visibility = View.VISIBLE
                }
            }
        )
    }

    fun onSignOutMicrosoftClick(view: View?) {
        msalSignOut()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from another activity rebuilds the screen state
        // through initUi.
        currentServerUrl = getServerUrl()
        initUi()
    }

    fun onTermsOfUseClick(view: View?) {
        try {
            // Same flow as onPrivacyInfoClick, using the terms-of-use URL.
            val url = getString(R.string.terms_of_use_url).replace("{LANGUAGE}", getLanguage())
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            fatalError(getString(R.string.error_application) + " " + e.message)
        }
    }

    companion object {
        /**
         * Extra set by resultLauncher when it restarts the activity and read in onCreate to skip
         * the configuration prompt.
         */
        const val INTENT_CONFIG_LOADED: String = "login_activity.intent.config_loaded"
    }
}
