/*
 * The WindowManager handed out before any window exists; it forwards to the platform one given by
 * setWindowManager, and calls before that do nothing.
 */
class ProxyWindowManager : WindowManager {
    @Volatile
    private var windowManager: WindowManager? = null

    fun setWindowManager(windowManager: WindowManager) {
        this.windowManager = windowManager
    }

    override fun close() {
        windowManager?.close()
    }

    override fun forceOpen() {
        windowManager?.forceOpen()
    }

    override fun minimize(minimize: Boolean) {
        windowManager?.minimize(minimize)
    }
}
