/*
 * Windows only: takes over the undecorated window's procedure. A hit test in the top 32 dp answers
 * "caption" (the system drags the window), one within a few pixels of an edge answers that edge or
 * corner (the system resizes it); the title-bar buttons at the strip's right end stay client area.
 * All else goes on to the window's own procedure. The content is drawn into skiko's layer, a child
 * window over the whole client area that gets the hit tests there: its procedure is taken over too,
 * and answers "transparent" where the frame's answer is not client area, so the frame is asked next.
 */
import com.caij.puremusic.media.k.f
import com.sun.jna.CallbackReference
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinUser

private const val WM_NCHITTEST = 0x84
private const val HTTRANSPARENT = -1L
private const val HTCLIENT = 1
private const val HTCAPTION = 2
private const val HTLEFT = 10
private const val HTRIGHT = 11
private const val HTTOP = 12
private const val HTTOPLEFT = 13
private const val HTTOPRIGHT = 14
private const val HTBOTTOM = 15
private const val HTBOTTOMLEFT = 16
private const val HTBOTTOMRIGHT = 17

// GetDpiForWindow (Windows 10 1607+) is not in jna-platform's User32.
private interface DpiUser32 : Library {
    fun GetDpiForWindow(hwnd: WinDef.HWND): Int
}

private val dpiUser32 by lazy { Native.load("user32", DpiUser32::class.java) }

class CustomWindowProcedure(hwnd: WinDef.HWND, private val frame: WinDef.HWND? = null) : WinUser.WindowProc {
    private val user32 = User32.INSTANCE
    private val oldProc: Pointer = user32.GetWindowLongPtr(hwnd, WinUser.GWL_WNDPROC).toPointer()

    init {
        // JNA holds callbacks weakly: this object is the callback and the caller's slot keeps it.
        user32.SetWindowLongPtr(hwnd, WinUser.GWL_WNDPROC, CallbackReference.getFunctionPointer(this))
    }

    // skiko's HardwareLayer, an AWT Canvas, is the frame's child window of class SunAwtCanvas; kept here.
    private val layer = if (frame == null) user32.FindWindowEx(hwnd, null, "SunAwtCanvas", null)?.let { CustomWindowProcedure(it, hwnd) } else null

    override fun callback(h: WinDef.HWND, msg: Int, wParam: WinDef.WPARAM, lParam: WinDef.LPARAM): WinDef.LRESULT {
        if (msg == WM_NCHITTEST) {
            val hit = hitTest(frame ?: h, lParam.toInt())
            if (hit != HTCLIENT) return WinDef.LRESULT(if (frame != null) HTTRANSPARENT else hit.toLong())
        }
        return user32.CallWindowProc(oldProc, h, msg, wParam, lParam)
    }

    private fun hitTest(h: WinDef.HWND, lParam: Int): Int {
        // Screen coordinates, signed 16 bits each (negative left of or above the primary monitor).
        val x = lParam.toShort().toInt()
        val y = (lParam shr 16).toShort().toInt()
        val r = WinDef.RECT()
        user32.GetWindowRect(h, r)
        val dpi = runCatching { dpiUser32.GetDpiForWindow(h) }.getOrDefault(0)
        val scale = (if (dpi > 0) dpi else 96) / 96f
        val edge = (6 * scale).toInt()
        val left = x < r.left + edge
        val right = x >= r.right - edge
        val top = y < r.top + edge
        val bottom = y >= r.bottom - edge
        return when {
            top && left -> HTTOPLEFT
            top && right -> HTTOPRIGHT
            bottom && left -> HTBOTTOMLEFT
            bottom && right -> HTBOTTOMRIGHT
            left -> HTLEFT
            right -> HTRIGHT
            top -> HTTOP
            bottom -> HTBOTTOM
            // 120 dp: the three 24 dp title-bar buttons and their 48 dp of padding, grown by the UI scale
            // setting like the rest of the content (the 32 dp strip is not).
            y < r.top + 32 * scale && x < r.right - 120 * scale * f.aj() -> HTCAPTION
            else -> HTCLIENT
        }
    }
}
