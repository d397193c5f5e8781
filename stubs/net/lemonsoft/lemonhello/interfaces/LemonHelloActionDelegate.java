/*
 * Stand-in for LemonHelloActionDelegate of the net.lemonsoft.lemonhello dialog library: called when
 * the user taps an action's button, with the shown dialog, its info and the tapped action.
 */
package net.lemonsoft.lemonhello.interfaces;

import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;

public interface LemonHelloActionDelegate {

    void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction);
}
