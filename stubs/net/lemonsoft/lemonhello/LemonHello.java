/*
 * Stand-in for LemonHello of the net.lemonsoft.lemonhello dialog library, which no registry this
 * build reaches serves. Only the factory the app calls: an information dialog with a title and a
 * content text, to which the caller adds its actions.
 */
package net.lemonsoft.lemonhello;

public class LemonHello {

    public static LemonHelloInfo getInformationHello(String title, String content) {
        return new LemonHelloInfo().setTitle(title).setContent(content);
    }
}
