/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication: the Application base class that the
 * push SDK wants. It adds nothing to android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
