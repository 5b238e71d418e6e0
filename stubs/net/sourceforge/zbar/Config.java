/* Stand-in for ZBar's Config: not the real library. The setting names the scanner is given. */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 1;
	public static final int Y_DENSITY = 2;
}
