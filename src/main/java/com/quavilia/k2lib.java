/*
 * Wraps a native viewer library through JNI, with one viewer handle kept in a static field so that
 * every instance drives the same native viewer. The constructor loads the library and creates that
 * handle if none exists. Most setters follow one pattern: read the handle, call the native
 * function with a one-element array that receives its status, filter the status through
 * error_code, then return the accumulated code through errcode(), which also clears it. A
 * successful openFile starts a timer that pumps native sensor callbacks about every 10 ms until
 * close() stops it. close() deletes the handles under the class lock, and finalization of the last
 * live instance calls close().
 */
package com.quavilia;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * k2ViewerJni的JNI封装类
 *
 */
public class k2lib {

    // Viewerオブジェクト未作成時のエラーコード
    private static final int OFFSET_K2CLIB_NOT_INITIALIZE = 0x800000;

    /**
     * Shared by every instance; zero means no viewer exists, and each public method checks it
     * before any native call that takes the handle. close() resets it to zero under the class
     * lock.
     */
    private static long mHViewer = 0;  // Viewer对象的句柄
    private static long mHPrinter = 0; // Printer对象的句柄
    /**
     * Incremented in the constructor and decremented in finalize, both under the class lock, so
     * the last collected instance can tell that it is last.
     */
    private static int sLiveInstances = 0; // Number of k2lib instances not yet finalized
    /**
     * Reset to 1 by openFile and raised by one for each breakLoading call made while a viewer
     * exists.
     */
    private static int m_loding_stop_depth = 1; // 读取中断的深度
    // JNI error返回值
    private int[] mErr;
    /**
     * Bitwise OR of every failure code recorded since the last errcode() call; zero means no
     * failure is pending.
     */
    private int mErrcode;

    /*--------------------------------------------------------------------------------------------+
     | コンストラクタ.
     +-------------------------------------------------------------------------------------------*/
    public k2lib() {
        // Counted first, so the decrement in finalize matches it whether or not viewer creation
        // below succeeds.
        synchronized (k2lib.class) {
            sLiveInstances++;
        }
        // ライブラリ読み込み
        System.loadLibrary("k2ViewerJni");

        // クラス内部で使用する変数の初期化
        mErr = new int[1];
        mErrcode = 0;

        // Only the first instance, or one made after close() zeroed the handle, creates a viewer;
        // later instances reuse the static handle.
        if (mHViewer == 0) {
            // Viewerオブジェクト初期化実行
            mHViewer = JniCreateViewer(mErr);
            // On failure the code stays in mErrcode because nothing here calls errcode(), so the
            // next method that does returns it OR-ed into its own result.
            setErrcode(mErr[0], "JniCreateViewer");
            if (mErrcode != 0) {
                // JniCreateViewerエラー
                return;
            }
            // Viewerオブジェクトのカラータイプを設定
            setColorType(13);
        }
    }

    /*--------------------------------------------------------------------------------------------+
     | センサーコールバック関数のタイマー処理
     +-------------------------------------------------------------------------------------------*/
    private Timer mSensorCallbackTimer = null;
    /**
     * A single TimerTask instance can be scheduled only once. The null check in
     * createSensorCallback keeps it to one schedule per timer, and stopping the timer replaces it.
     */
    private TimerTask doSensorCallback = newSensorCallback();

    private TimerTask newSensorCallback() {
        return new TimerTask() {
            @Override
            public void run() {
                // センサーコールバック関数を定期的に呼び出し
                sensorCallbacks();
            }
        };
    }

    private void createSensorCallback() {
        if (mSensorCallbackTimer == null) {
            mSensorCallbackTimer = new Timer("k2libSensorCallback");
            // First run after 1 ms, then with a fixed delay of 10 ms on the timer's own thread, so
            // sensorCallbacks never runs on the caller's thread.
            mSensorCallbackTimer.schedule(doSensorCallback, 1, 10);
        }
    }

    private void stopSensorCallback() {
        if (mSensorCallbackTimer != null) {
            // Cancelling removes the scheduled task, but a run already in progress may still
            // finish; sensorCallbacks guards that case with the lock and the zero check.
            mSensorCallbackTimer.cancel();
            mSensorCallbackTimer = null;
            doSensorCallback = newSensorCallback();
        }
    }

    private void sensorCallbacks() {
        // The handle is read under the class lock, so close() cannot delete it during the native
        // call.
        synchronized (k2lib.class) {
            long h = mHViewer;
            if (h != 0) JniSensorCallbacks(h);
        }
    }

    /*--------------------------------------------------------------------------------------------+
     | エラーコードをロギング
     | ・上位4ビットが0または0x2で、下位28ビットが0または2の場合は成功とし0を返す
     | ・それ以外はエラーコードをそのまま返す
     +-------------------------------------------------------------------------------------------*/
    private int error_code(int err, String function) {
        // Keeps only the top nibble; for example, 0x20000002 gives 0x20000000 and 0x80000001 gives
        // 0x80000000.
        int high = err & 0xf0000000;
        // Bit 1 of the low 28 bits is ignored, so 0x00000002 and 0x20000002 both count as success
        // and give 0. By contrast, 0x00000001 keeps a low bit, and 0x40000000 has a rejected top
        // nibble, so both are logged and returned unchanged.
        if ((err & 0xfffffff & ~2) == 0 && (high == 0 || high == 0x20000000)) return 0;
        Timber.i("%s error=%s", function, err);
        return err;
    }

    // エラーコードに加算する
    private void setErrcode(int err, String function) {
        // *[ポスト条件]処理失敗時はエラーコードを加算する
        mErrcode |= error_code(err, function);
    }

    // エラーコードに加算する
    private void setErrcode(int err) {
        // *[ポスト条件]処理失敗時はエラーコードを加算する
        mErrcode |= error_code(err, "");
    }

    // 処理失敗時のエラーコードを返す
    private int errcode() {
        int err = mErrcode;
        // Clearing here means each public result covers only the failures recorded since the
        // previous errcode() call.
        mErrcode = 0;
        return err;
    }

    /*--------------------------------------------------------------------------------------------+
     | [ファイナライザ]
     +-------------------------------------------------------------------------------------------*/
    @Override
    protected void finalize() throws Throwable {
        boolean last;
        synchronized (k2lib.class) {
            // The decrement and the comparison happen together inside the lock, so two instances
            // finalizing at once cannot both see zero.
            last = --sLiveInstances == 0;
        }
        // 処理実行
        if (last) close();
        // Only the last live instance closes the shared static handles when it is collected.
        super.finalize();
    }

    /*--------------------------------------------------------------------------------------------+
     | Viewerオブジェクトの終了処理.
     |
     | ＜パラメータ＞
     | ・なし
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int close() {
        Timber.d("close()");
        // The timer is stopped before the lock is taken, so no new pump is scheduled while the
        // handles are being deleted.
        stopSensorCallback();

        // Holding the class lock keeps sensorCallbacks from passing a handle to native code while
        // it is being deleted.
        synchronized (k2lib.class) {
            // Viewerオブジェクト終了処理実行
            long h = mHViewer;
            if (h != 0) {
                JniDeleteViewer(h, mErr);
                // Zeroed right after deletion, so later calls take the not-initialized branch
                // instead of reusing a deleted handle.
                mHViewer = 0;
                setErrcode(mErr[0], "JniDeleteViewer");
            }

            // Printerオブジェクト終了処理実行
            h = mHPrinter;
            if (h != 0) {
                JniDeleteViewer(h, mErr);
                mHPrinter = 0;
                setErrcode(mErr[0], "JniDeleteViewer");
            }
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | カラータイプを設定
     |
     | ＜パラメータ＞
     | 第１引数：カラータイプ
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int setColorType(int param_color_type) {
        // Viewerオブジェクト未作成時はエラーとする
        long h = mHViewer;
        // With no viewer, the not-initialized constant is OR-ed in instead. Its low bits are
        // nonzero, so error_code treats it as a failure, logs it with an empty function name and
        // it is returned here.
        if (h != 0) {
            // カラータイプ設定実行
            JniSetColorType(h, param_color_type, mErr);
            setErrcode(mErr[0], "JniSetColorType");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | ビューアーの画面解像度を設定
     |
     | ＜パラメータ＞
     | 第１引数：表示端末のdpi
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int setDisplayDpi(int param_display_dpi) {
        // Viewerオブジェクト未作成時はエラーとする
        long h = mHViewer;
        if (h != 0) {
            // 表示端末のdpi設定実行
            JniSetDisplayDPI(h, param_display_dpi, mErr);
            setErrcode(mErr[0], "JniSetDisplayDPI");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | フォントパスを設定
     |
     | ＜パラメータ＞
     | 第１引数：フォントパス
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int setFont(String param_font_path) {
        // Viewerオブジェクト未作成時はエラーとする
        long h = mHViewer;
        if (h != 0) {
            // フォントパス設定実行
            JniSetFontPath(h, param_font_path, mErr);
            setErrcode(mErr[0], "JniSetFontPath");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }
        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | 背景表示を設定
     |
     | ＜パラメータ＞
     | 第１引数：背景表示フラグ
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int setShowBackground(int param_background) {
        // Viewerオブジェクト未作成時はエラーとする
        long h = mHViewer;
        if (h != 0) {
            // 背景表示設定実行
            JniSetShowBackground(h, param_background, mErr);
            setErrcode(mErr[0], "JniSetShowBackground");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | ファイルを開く
     | ・成功時はセンサーコールバックのタイマーを開始する
     |
     | ＜パラメータ＞
     | 第１引数：ファイルの場所
     | 第２引数：オプション
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int openFile(String file_url, int mode) {
        // ロード打ち切り深度をリセット
        m_loding_stop_depth = 1;

        // Viewerオブジェクト未作成時はエラーとする
        // ファイル開く処理実行
        long h = mHViewer;
        if (h != 0) {
            JniOpenFileEx(h,
                    file_url,
                    mode,
                    mErr);
            setErrcode(mErr[0], "JniOpenFileEx");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }
        // This check also sees failures left pending by earlier calls, such as a failed
        // constructor, so the timer starts only when nothing at all is pending.
        // createSensorCallback ignores a second start while a timer exists.
        if (mErrcode == 0) {
            createSensorCallback();
        }
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | ファイルを閉じる
     |
     | ＜パラメータ＞
     | なし
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int closeFile() {
        // Viewerオブジェクト未作成時はエラーとする
        // ファイル閉じる処理実行
        long h = mHViewer;
        if (h != 0) {
            JniCloseFile(h, mErr);
            setErrcode(mErr[0], "JniCloseFile");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | ロード処理打ち切り
     |
     | ＜パラメータ＞
     | なし
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int breakLoading() {
        // Viewerオブジェクト未作成時はエラーとする
        // ロード打ち切り処理実行
        long h = mHViewer;
        if (h != 0) {
            // The depth is raised before the native call, so it grows even when the break itself
            // reports an error.
            ++m_loding_stop_depth;
            JniBreakLoading(h, mErr);
            setErrcode(mErr[0], "JniBreakLoading");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | 開いているファイルの合計ページ数取得
     |
     | ＜パラメータ＞
     | なし
     |
     | ＜戻り値＞
     | ページ数（Viewerオブジェクト未作成時は0）
     +-------------------------------------------------------------------------------------------*/
    public int pageCount() {
        // Viewerオブジェクト未作成時は0とする
        long h = mHViewer;
        // Returns the native count directly with no status array, so mErrcode is never touched
        // here.
        if (h != 0) {
            // ページ取得処理実行
            return JniGetPageCount(h);
        }
        // A missing viewer yields 0 rather than an error code.
        return 0;
    }

    /*--------------------------------------------------------------------------------------------+
     | 実行領域サイズ設定
     |
     | ＜パラメータ＞
     | 第一引数：サイズ(byte)
     +-------------------------------------------------------------------------------------------*/
    public static void setUseableSpace(long size) {
        // 実行領域サイズ設定
        JniSetUseableSpace(size);
    }

    // イメージ作成リスナ
    public interface OnCreateImageListener {
    }

    /*--------------------------------------------------------------------------------------------+
     | イメージ作成リスナ設定（処理なし）
     +------------------------------------------------------------------------------------------*/
    public void setOnCreateImageListener(OnCreateImageListener l) {
    }

    // ファイルロード通知リスナ
    public interface OnFileLoadingListener {
    }

    /*--------------------------------------------------------------------------------------------+
     | ファイルロード通知リスナ設定（処理なし）
     +------------------------------------------------------------------------------------------*/
    public void setOnFileLoadingListener(OnFileLoadingListener l) {
    }

    /*--------------------------------------------------------------------------------------------+
     | 強制印刷回転方向設定
     |
     | ＜パラメータ＞
     | 第１引数：[TRUE→1] [FALSE→0] としてライブラリに渡す
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int setPortrait(boolean forcePortrait) {
        long h = mHViewer;
        // The boolean becomes 1 or 0 for the native call, as the header describes.
        if (h != 0) {
            // 強制印刷回転設定実行
            JniSetPortrait(h, forcePortrait ? 1 : 0, mErr);
            setErrcode(mErr[0], "JniSetPortrait");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | ページ画像生成キャンセル
     |
     | ＜パラメータ＞
     |   なし
     |
     | ＜戻り値＞
     | ライブラリのエラーコード（ロギング・加算なし）
     +-------------------------------------------------------------------------------------------*/
    public int cancelPageImage() {
        long h = mHViewer;
        // Starts as the not-initialized code, so that value is returned unchanged when no viewer
        // exists.
        int err = OFFSET_K2CLIB_NOT_INITIALIZE;
        if (h != 0) {
            // ページ画像生成キャンセル実行
            int[] e = new int[1];
            JniCancelPageImage(h, e);
            err = e[0];
        }
        // エラーコード取得
        return err;
    }

    /*--------------------------------------------------------------------------------------------+
     | 一時パス設定
     |
     | ＜パラメータ＞
     | 第１引数：パス
     |
     | ＜戻り値＞
     | エラーコード
     +-------------------------------------------------------------------------------------------*/
    public int setTemporary(String temporary_path) {
        long h = mHViewer;
        if (h != 0) {
            // 一時パス設定実行
            JniSetTemporary(h, temporary_path, mErr);
            setErrcode(mErr[0], "JniSetTemporary");
        } else {
            setErrcode(OFFSET_K2CLIB_NOT_INITIALIZE);
        }

        // エラーコード取得
        return errcode();
    }

    /*--------------------------------------------------------------------------------------------+
     | Viewerのハンドル取得
     |
     | ＜パラメータ＞
     | なし
     |
     | ＜戻り値＞
     | Viewerのハンドル（Viewerオブジェクト未作成時は0）
     +-------------------------------------------------------------------------------------------*/
    public long getViewerHandle() {
        long result = 0;
        long h = mHViewer;
        if (h != 0) {
            // Returns whatever the native side reports for this handle rather than mHViewer
            // itself; the result stays 0 when no viewer exists.
            result = JniGetHandle(h);
        }
        return result;
    }

    // ライブラリJNI
    private static native long JniCreateViewer(int[] ret_error);

    /**
     * Like the other void natives that take ret_error, it writes its status into element 0 of the
     * caller's array, which callers then pass to setErrcode.
     */
    private static native void JniDeleteViewer(long handle, int[] ret_error);

    private static native void JniSetDisplayDPI(long handle, int dpi, int[] ret_error);

    private static native void JniSetColorType(long handle, int colortype, int[] ret_error);

    private static native void JniSetFontPath(long handle, String fontpath, int[] ret_error);

    private static native void JniSetShowBackground(long handle, int flag, int[] ret_error);

    private static native void JniOpenFileEx(long handle, String file_url, int flag, int[] ret_error);

    private static native void JniCloseFile(long handle, int[] ret_error);

    private static native void JniBreakLoading(long handle, int[] ret_error);

    /**
     * The only query that returns its value directly instead of through a status array.
     */
    private static native int JniGetPageCount(long handle);

    /**
     * Static and takes no handle, so setUseableSpace calls it without checking for a viewer.
     */
    private static native void JniSetUseableSpace(long size);

    private static native void JniSetPortrait(long handle, int flag, int[] ret_error);

    private static native void JniCancelPageImage(long handle, int[] ret_error);

    private static native void JniSetTemporary(long handle, String temporary_path, int[] ret_error);

    private static native long JniGetHandle(long handle);

    /**
     * Called from the timer thread about every 10 ms while the sensor timer runs, always under the
     * class lock; it reports no status.
     */
    private static native void JniSensorCallbacks(long handle);
}
