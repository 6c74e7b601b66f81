/* Stand-in for the vendor utility library's IconUtilities: icons loaded from images/<name>.gif next to this class. */
package com.ralrerix.tools.mautils.icons;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import com.ralrerix.tools.mautils.log.MAJLogger;

/**
 * The icon files live in the package of this class, under images/; an instance serves as anchor
 * for loading them as resources.
 */
public class IconUtilities {

	private static final Map<String, ImageIcon> CACHE = new HashMap<String, ImageIcon>();

	public IconUtilities() {
	}

	/** The icon images/&lt;name&gt;.gif; an unknown name gives a blank 16x16 icon (and is logged). */
	public static synchronized Icon getIcon(String name) {
		ImageIcon icon = CACHE.get(name);
		if (icon == null) {
			URL url = IconUtilities.class.getResource("images/" + name + ".gif");
			if (url != null) {
				icon = new ImageIcon(url);
			} else {
				MAJLogger.getLogger("MAIntMgr").warn("Icon not found: " + name);
				icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
			}
			CACHE.put(name, icon);
		}
		return icon;
	}

	/** The image at percent of its size (at least 1x1). */
	public static Icon scale(Image image, int percent) {
		ImageIcon original = new ImageIcon(image);
		int w = Math.max(1, original.getIconWidth() * percent / 100);
		int h = Math.max(1, original.getIconHeight() * percent / 100);
		if (percent == 100) {
			return original;
		}
		return new ImageIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	/** Uses the named icon as the frame's window icon. */
	public static void setIconForFrame(JFrame frame, String name) {
		Icon icon = getIcon(name);
		if (icon instanceof ImageIcon) {
			frame.setIconImage(((ImageIcon) icon).getImage());
		}
	}
}
