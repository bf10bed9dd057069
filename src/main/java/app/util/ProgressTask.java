/*
 * Runs doInBackground on a new thread while an optional ProgressDialog is shown, then hands the
 * result to onPostExecute on the handler's thread. execute stores the params, shows the dialog,
 * starts the worker and posts message 1 with its result. Message 2 carries a Progress array to
 * dispatchProgress, which only dismisses the dialog. Subclasses overriding onPostExecute need to
 * call super to dismiss it, and the fluent setters must run before execute to affect the dialog.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public abstract class ProgressTask<Params, Progress, Result> {

    public Params[] params;
    public boolean showDialog = true; // 控制是否显示窗口
    /**
     * Bound to the constructing thread's Looper, so the task must be built on a thread that has
     * one, normally the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Result result = (Result) msg.obj;
                    onPostExecute(result);
                    break;
                case 2:
                    Progress[] progresses = (Progress[]) msg.obj;
                    dispatchProgress(progresses);
                    break;
                default:
                    break;
            }
        }
    };


    public ProgressDialog progressDialog;
    public Context context;

    public ProgressTask(Context context) {
        progressDialog = new ProgressDialog(context,
                2131624319);
        this.context = context;
    }

    public abstract Result doInBackground(Params... params);

    public void execute(Params... params) {
        this.params = params;
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the thread ends without posting, so onPostExecute
                // never runs and the dialog stays up.
                Result result = doInBackground(ProgressTask.this.params);
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public Context getContext() {
        return context;
    }

    public void onPostExecute(Result result) {
        // isShowing skips the dismiss when the dialog was never shown, e.g. for a non-Activity
        // context.
        if (showDialog && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showProgress() {
        if (showDialog) {
            try {
                // Only an Activity context can host the dialog; a BadTokenException from a
                // finished activity is printed and ignored.
                if (context instanceof Activity) {
                    progressDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    public final void dispatchProgress(Progress... progresses) {
        if (showDialog && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null Boolean throws on unboxing.
     */
    public ProgressTask<Params, Progress, Result> setCancelable(Boolean bool) {
        progressDialog.setCancelable(bool);
        progressDialog.setCanceledOnTouchOutside(bool);
        return this;
    }

    public ProgressTask<Params, Progress, Result> setIndeterminate(boolean indeterminate) {
        progressDialog.setIndeterminate(indeterminate);
        return this;
    }

    public ProgressTask<Params, Progress, Result> setMessage(int messageRes) {
        progressDialog.setMessage(context.getString(messageRes));
        return this;
    }

    public ProgressTask<Params, Progress, Result> setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }


}
