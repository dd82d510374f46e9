/*
 * Resolves the app's own activity types from any Context and starts fragments inside a generic
 * host activity. findBaseActivity unwraps a ContextWrapper chain until it meets a BaseActivity,
 * and findTypedActivity narrows that result to BaseAdActivity. Both fragment-launch methods reduce
 * the fragment to its class name. They pass that name, with an optional block that customises the
 * intent, to CommonUtils.companion.startModuleActivity, which does the actual start.
 */
package app.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseActivity;
import app.base.BaseAdActivity;
import app.base.BaseFragment;
import app.dialog.factory.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * [ContextUtils] 是一个工具类，用于获取 [BaseActivity] 对象，并提供了启动 Fragment、显示 Toast 等功能
 */
public final class ContextUtils {

    /**
     * 沿 [ContextWrapper] 链查找 [BaseActivity] 对象
     */
    public static final BaseActivity findBaseActivity(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each pass replaces context with its base context. The loop ends at the first
        // BaseActivity, or returns null at the first context that is not a ContextWrapper. An
        // Application context, for example, unwraps to a non-wrapper base and so gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
            // A null base context throws here instead of ending the loop.
            Intrinsics.checkNotNullExpressionValue(context, "context.baseContext");
        }
        return null;
    }

    /**
     * 沿 [ContextWrapper] 链查找 [BaseAdActivity] 对象
     */
    public static final BaseAdActivity findTypedActivity(Context context) {
        // A null context and an activity that is some other BaseActivity subtype both give null,
        // because instanceof is false for null.
        BaseActivity activity = context != null ? findBaseActivity(context) : null;
        if (!(activity instanceof BaseAdActivity)) {
            return null;
        }
        return (BaseAdActivity) activity;
    }

    /**
     * 启动一个 Activity 来承载一个 Fragment
     */
    public static final void startFragmentActivity(Context context, BaseFragment fragment, Function1<? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Without a context nothing starts and no error is raised. Only the fragment's class name
        // is passed on, not the instance, so any state set on it is not carried over by this
        // method.
        if (context == null) {
            return;
        }
        CommonUtils.Companion companion = CommonUtils.companion;
        String name = fragment.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "fragment.javaClass.name");
        companion.startModuleActivity(context, name, block);
    }

    /**
     * 从 Fragment 启动一个承载 Fragment 的 Activity
     */
    public static final void startFragmentActivityFromFragment(Fragment host, BaseFragment fragment, Function1<? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // A null host and a host not attached to an activity are both ignored without error. The
        // activity is then read again below.
        if (host == null || host.getActivity() == null) {
            return;
        }
        CommonUtils.Companion companion = CommonUtils.companion;
        FragmentActivity activity = host.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        String name = fragment.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "fragment.javaClass.name");
        companion.startModuleActivity(activity, name, block);
    }

    /**
     * 显示一个 Toast
     */
    public static final void showToast(Context context, String content) {
        // content must be non-null, but context is not checked here.
        Intrinsics.checkNotNullParameter(content, "content");
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
