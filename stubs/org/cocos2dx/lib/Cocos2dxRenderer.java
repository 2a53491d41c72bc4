// Stand-in for the Cocos2d-x renderer: there is no native engine, so it draws nothing.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
