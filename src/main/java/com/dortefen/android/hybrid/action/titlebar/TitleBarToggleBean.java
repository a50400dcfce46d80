/*
 * Carries the parsed toggle_title_panel action: a show or hide command plus duration, status bar
 * and keep-through options that TitleBarToggleCtrl reads. check returns null, so no field is
 * validated here. help returns a text template that describes the JSON fields.
 */
package com.dortefen.android.hybrid.action.titlebar;

import com.dortefen.android.web.parse.ActionBean;

public class TitleBarToggleBean extends ActionBean {

    private String cmd;
    /**
     * Defaults to true so that, when the JSON omits contain_status_bar, a hide command also lets
     * the page extend under the status bar.
     */
    private boolean containStatusBar = true;
    private String animation;
    /**
     * Kept as text. TitleBarToggleCtrl parses it and falls back to 300 when it is missing, not
     * numeric, or out of range.
     */
    private String duration;
    /**
     * When true, TitleBarToggleCtrl.restoreTitleBar leaves the current title bar and window state
     * alone.
     */
    private boolean keepThrough;


    public TitleBarToggleBean() {
        super("toggle_title_panel");
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }


    public void setAnimation(String animation) {
        this.animation = animation;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isContainStatusBar() {
        return containStatusBar;
    }

    public void setContainStatusBar(boolean containStatusBar) {
        this.containStatusBar = containStatusBar;
    }

    public boolean isKeepThrough() {
        return keepThrough;
    }

    public void setKeepThrough(boolean keepThrough) {
        this.keepThrough = keepThrough;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {

        String helpStr = "// action 参数结构数据，不包含action名字\n" +
                "// actionName='hide_title_panel'\n" +
                "{\n" +
                "    cmd:'show/hide' , // String ,必填，show：展示，hide：展示\n" +
                "    animation:'' , // String 动画名称，可选值：ease-in ease-out 啥的，看看Native定义几个，怎么定义吧，需要默认值\n" +
                "    duration:'' , // String 动画执行时间，为0则无动画 ， 可选,默认值 '500' 单位传递，还是默认s？\n" +
                "    contain_status_bar:true, //是否包含状态栏。默认为true,即状态栏下也是web可操作区域。 \n" +
                "    keep_through:false //在webview中href跳转、reload等是否需要展示导航栏。 整个webview生命周期内有效，默认为false 。\n" +
                "     \n" +
                "}\n";
        return helpStr;

    }

}
