/*
 * Converts an Android vector drawable XML file into an SVG file and returns the new file's path,
 * or null when the vector cannot be read. convert writes an empty svg document to a fresh temp
 * file and copies the viewport and size onto the svg root. It then walks the vector's top-level
 * children through processElement. Paths, groups and clip paths are translated recursively by
 * addPath, addGroup and addClipPath. Gradients and clip shapes go into a single defs element at
 * the start of the svg. Colors are split into an SVG hex value and a separate opacity by
 * resolveAndroidColor and getAlphaFromHex.
 */
package jkas.androidpe.resourcesUtils.utils;

import java.util.ArrayList;
import java.util.UUID;

import jkas.codeUtil.CodeUtil;
import jkas.codeUtil.Files;
import jkas.codeUtil.XmlManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VectorToSvgConverter {

    /**
     * Suffix for the next gradient id. It is static and never reset, so ids stay distinct across
     * every conversion in the same process.
     */
    public static int gradCounter = 0;

	/**
	 * Same as the two-argument form with onlyHex false, so the alpha is stripped.
	 */
	public static String resolveAndroidColor(String color) {
		return resolveAndroidColor(color, false);
	}

    /**
     * Values not starting with "#" are looked up as resource references. Results that still lack
     * "#" become "none". With onlyHex the resolved string is returned unchanged, alpha included.
     * Otherwise "#80FF0000" becomes "#FF0000", "#8F00" becomes "#F00", and 6- or 3-digit values
     * are kept.
     */
    public static String resolveAndroidColor(String color, boolean onlyHex) {
        if (!color.startsWith("#")) {
            color = ResourcesValuesFixer.getValuesAsString(color);
        }
        
		if (color == null || color.isEmpty() || !color.startsWith("#"))
			return "none";
		if (onlyHex)
			return color;

        String hex = color.trim().replace("#", "");
        if (hex.length() == 8) { 
            return "#" + hex.substring(2);
        } else if (hex.length() == 4) {
            return "#" + hex.substring(1);
        } else if (hex.length() == 6 || hex.length() == 3) { 
            return "#" + hex; 
        }
        return hex;
    }
    
    public static String convert(String vectorPath) {
        
        XmlManager vectorManager = new XmlManager();
        // A vector that cannot be loaded ends here, before any svg file is written.
        if (!vectorManager.initializeFromPath(vectorPath)) return null;

        XmlManager svgManager = createSvgFile(vectorManager);
        Element vectorRoot = vectorManager.getFirstElement();
        if (vectorRoot == null) return null;
        
        Element svgRoot = svgManager.getElementsByTagName("svg").get(0);
        
        // The viewBox takes the viewport size, so path coordinates keep their vector units. For
        // example, a viewport of 24 by 24 gives "0 0 24 24".
        svgRoot.setAttribute("viewBox", "0 0 " + 
            vectorRoot.getAttribute("android:viewportWidth") + " " + 
            vectorRoot.getAttribute("android:viewportHeight"));
            
        svgRoot.setAttribute("width", ""+CodeUtil.getOnlyNumber(vectorRoot.getAttribute("android:width")));
        svgRoot.setAttribute("height", ""+CodeUtil.getOnlyNumber(vectorRoot.getAttribute("android:height")));

        // Only top-level children start the walk; nested ones are reached through addGroup. A null
        // clip id means none of these paths carries a clip-path reference of its own.
        for (Element child : XmlManager.getAllFirstChildFromElement(vectorRoot)) {
            processElement(child, svgManager, svgRoot, null);
        }

        // The returned path is the temp file that createSvgFile made, now holding the saved
        // document.
        svgManager.saveAllModif();
        return svgManager.path;
    }

    public static void processElement(Element vectorElement, XmlManager manager, Element parentSvg, String activeClipPathId) {
        // Any other tag is ignored.
        switch (vectorElement.getTagName()) {
            case "path":
                addPath(vectorElement, manager, parentSvg, activeClipPathId);
                break;
            case "group":
                addGroup(vectorElement, manager, parentSvg);
                break;
            case "clip-path":
                addClipPath(vectorElement, manager, parentSvg);
                break;
        }
    }

	/**
	 * The clip shape goes into defs, and the reference is set on parentSvg, the group or svg root
	 * that contains this element, so the whole container is clipped. A later clip-path in the same
	 * container replaces that reference.
	 */
	public static void addClipPath(Element vectorElement, XmlManager manager, Element parentSvg) {
		// 1. Generate a random ID.
		String clipId = "clip_" + UUID.randomUUID().toString().substring(0, 8);

		// 2. Create the definitions section.
		Node defs = getOrCreateDefs(manager);

		Element clipPath = manager.getDocument().createElement("clipPath");
		clipPath.setAttribute("id", clipId);

		Element path = manager.getDocument().createElement("path");
		path.setAttribute("d", vectorElement.getAttribute("android:pathData"));

		clipPath.appendChild(path);
		defs.appendChild(clipPath);

		// 3. Reference the clipPath in the parent element.
		parentSvg.setAttribute("clip-path", "url(#" + clipId + ")");
	}

	public static String addGradient(Element vectorElement, XmlManager manager) {
		Node defs = getOrCreateDefs(manager);

		Element grad;
		// Post-increment, so the first gradient in a process is grad_0.
		String id = "grad_" + (gradCounter++);

		// Any android:type other than radial, compared without case and including an absent type,
		// is written as a linear gradient.
		if ("radial".equalsIgnoreCase(vectorElement.getAttribute("android:type"))) {
			grad = manager.getDocument().createElement("radialGradient");
			grad.setAttribute("cx", vectorElement.getAttribute("android:centerX"));
			grad.setAttribute("cy", vectorElement.getAttribute("android:centerY"));
			grad.setAttribute("r", vectorElement.getAttribute("android:gradientRadius"));
		} else {
			grad = manager.getDocument().createElement("linearGradient");
			grad.setAttribute("x1", vectorElement.getAttribute("android:startX"));
			grad.setAttribute("y1", vectorElement.getAttribute("android:startY"));
			grad.setAttribute("x2", vectorElement.getAttribute("android:endX"));
			grad.setAttribute("y2", vectorElement.getAttribute("android:endY"));
		}

		grad.setAttribute("id", id);
		// userSpaceOnUse makes the coordinates copied above be read in the same space as the path
		// data, not relative to the shape's bounding box.
		grad.setAttribute("gradientUnits", "userSpaceOnUse");

		ArrayList<Element> items = XmlManager.getAllFirstChildFromElement(vectorElement);
		// Without item children, Android takes the colours at 0, 0.5 and 1 from startColor,
		// centerColor and endColor.
		if (items.stream().noneMatch(item -> item.getTagName().equals("item"))) {
			// Each colour attribute that is absent is skipped, so a gradient with only startColor
			// and endColor gets two stops, at 0 and 1.
			for (String[] end : new String[][] {{"0", "start"}, {"0.5", "center"}, {"1", "end"}}) {
				if (vectorElement.getAttribute("android:" + end[1] + "Color").isEmpty()) continue;
				// The item is created in the vector's document and only added to the list, never
				// to the tree, so the source stays unchanged.
				Element item = vectorElement.getOwnerDocument().createElement("item");
				item.setAttribute("android:offset", end[0]);
				item.setAttribute("android:color", vectorElement.getAttribute("android:" + end[1] + "Color"));
				items.add(item);
			}
		}
		for (Element item : items) {
            if (!item.getTagName().equals("item")) continue;
            
			Element stop = manager.getDocument().createElement("stop");
			stop.setAttribute("offset", item.getAttribute("android:offset"));
            // The stop color has its alpha stripped, and the alpha is read separately from the
            // unstripped value. For example, #80FF0000 gives stop-color #FF0000 and stop-opacity
            // 0.50.
            stop.setAttribute("stop-color", resolveAndroidColor(item.getAttribute("android:color")));

			String opacity = getAlphaFromHex(resolveAndroidColor(item.getAttribute("android:color"), true));
			// Fully opaque colors give "1.00", and then no stop-opacity is written.
			if (!opacity.equals("1.00")) {
				stop.setAttribute("stop-opacity", opacity);
			}
			grad.appendChild(stop);
		}
		defs.appendChild(grad);
		return id;
	}

	public static void addGroup(Element vectorElement, XmlManager manager, Element parentSvg) {
		Element g = manager.getDocument().createElement("g");
        StringBuilder transform = new StringBuilder();
        // The pivot defaults to 0,0 when the group leaves it out.
        String pivotX = attrOr(vectorElement, "android:pivotX", "0"), pivotY = attrOr(vectorElement, "android:pivotY", "0");
        // SVG applies a transform list right to left. As in Android, points are scaled, then
        // rotated, both about the pivot, then translated. A left-out value takes Android's default.
        if (!vectorElement.getAttribute("android:translateX").isEmpty() || !vectorElement.getAttribute("android:translateY").isEmpty()) {
            transform.append("translate(").append(attrOr(vectorElement, "android:translateX", "0"))
                .append(", ").append(attrOr(vectorElement, "android:translateY", "0")).append(") ");
        }
        if (!vectorElement.getAttribute("android:rotation").isEmpty()) {
            // SVG's three-argument rotate turns the group about the pivot point instead of the
            // origin.
            transform.append("rotate(").append(vectorElement.getAttribute("android:rotation"))
                .append(", ").append(pivotX)
                .append(", ").append(pivotY).append(") ");
        }
        if (!vectorElement.getAttribute("android:scaleX").isEmpty() || !vectorElement.getAttribute("android:scaleY").isEmpty()) {
            // Shifting by minus the pivot, scaling, then shifting back scales about the pivot. For
            // scaleX 2 and a pivot of 12,12 this appends translate(12, 12) scale(2, 1)
            // translate(-12.0, -12.0).
            transform.append("translate(").append(pivotX).append(", ").append(pivotY).append(") ")
                .append("scale(").append(attrOr(vectorElement, "android:scaleX", "1"))
                .append(", ").append(attrOr(vectorElement, "android:scaleY", "1")).append(") ")
                .append("translate(").append(-Float.parseFloat(pivotX))
                .append(", ").append(-Float.parseFloat(pivotY)).append(") ");
        }

        // A group that sets none of the transform attributes gets no transform attribute.
        if (transform.length() > 0) g.setAttribute("transform", transform.toString());
		parentSvg.appendChild(g);

		// Children go inside g, so the group's transform applies to them, as does any clip-path
		// that addClipPath sets on g. This is also why paths in the group are passed a null clip
		// id.
		for (Element child : XmlManager.getAllFirstChildFromElement(vectorElement)) {
            switch (child.getTagName()) {
                case "path":
                    addPath(child, manager, g, null);
                    break;
                case "group":
                    addGroup(child, manager, g);
                    break;
                case "clip-path":
                    addClipPath(child, manager, g);
                    break;
            }
		}
	}

	/** The attribute's value, or def where the element leaves it out. */
	public static String attrOr(Element element, String name, String def) {
		String value = element.getAttribute(name);
		return value.isEmpty() ? def : value;
	}

	public static void addPath(Element vectorElement, XmlManager manager, Element parentElement, String clipPathId) {
		Element path = manager.getDocument().createElement("path");
		path.setAttribute("d", vectorElement.getAttribute("android:pathData"));

		Element gradientElement = findGradientElement(vectorElement, "android:fillColor");

		// A gradient found for the fill replaces the flat colour. Its fill points at the gradient
		// added to defs.
		if (gradientElement != null) {
			String gradId = addGradient(gradientElement, manager);
			path.setAttribute("fill", "url(#" + gradId + ")");
        } else {
            String fill = resolveAndroidColor(vectorElement.getAttribute("android:fillColor"));
            path.setAttribute("fill", fill.equals("none") ? "none" : fill);

            // Opacity is read from fillColor as written. For example, #80000000 gives fill-opacity
            // 0.50, while a value that does not start with # gives 1.00 and no attribute.
            String opacity = getAlphaFromHex(vectorElement.getAttribute("android:fillColor"));
            if (!opacity.equals("1.00"))
				path.setAttribute("fill-opacity", opacity);
        }

		// Android's evenOdd becomes SVG's evenodd. Android's default nonZero matches SVG's
		// default, so no rule is written for it.
		if (vectorElement.getAttribute("android:fillType").equalsIgnoreCase("evenOdd")) path.setAttribute("fill-rule", "evenodd");

		// A stroke gradient is only found inside an aapt:attr named android:strokeColor. A bare
		// gradient child counts for the fill alone.
		Element strokeGradient = findGradientElement(vectorElement, "android:strokeColor");
		String stroke = strokeGradient != null ? "url(#" + addGradient(strokeGradient, manager) + ")"
				: resolveAndroidColor(vectorElement.getAttribute("android:strokeColor"));
		// When the stroke colour resolves to none, none of the stroke attributes are written.
		if (!stroke.equals("none")) {
			path.setAttribute("stroke", stroke);
            
            String strokeWidth = vectorElement.getAttribute("android:strokeWidth");
			// An absent strokeWidth is Android's default 0, which draws no stroke.
			path.setAttribute("stroke-width", strokeWidth.isEmpty() ? "0" : strokeWidth);

			String strokeOpacity = getAlphaFromHex(vectorElement.getAttribute("android:strokeColor"));
            if (!strokeOpacity.equals("1.00")) path.setAttribute("stroke-opacity", strokeOpacity);
		}

		// Paths inside groups get no id here, since addGroup passes null and any clip sits on
		// their g.
		if (clipPathId != null) path.setAttribute("clip-path", "url(#" + clipPathId + ")");

		parentElement.appendChild(path);
	}
    
    public static XmlManager createSvgFile(XmlManager vectorManager) {
        // The millisecond timestamp in the name gives each conversion its own file.
        String svgPath = "/data/data/jkas.androidpe/files/tmp/svgImg/vector_" + System.currentTimeMillis() + ".svg";
        // The svg root starts empty apart from the SVG namespace and version; convert fills in its
        // size and content.
        String rawSvg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\">" +
                        "</svg>";
        Files.writeFile(svgPath, rawSvg);
        XmlManager svgManager = new XmlManager();
        svgManager.initializeFromPath(svgPath);
        return svgManager;
    }

    /**
     * Searches only direct children, which count as the fill, and children of the aapt:attr element
     * named attrName. The first gradient found wins.
     */
    public static Element findGradientElement(Element element, String attrName) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element el = (Element) node;
                if (el.getTagName().equals("gradient") && attrName.equals("android:fillColor")) return el;
                // contains matches the prefixed tag name. The attr's name must equal attrName
                // exactly, for example android:fillColor.
                if (el.getTagName().contains("aapt:attr") && attrName.equals(el.getAttribute("name"))) {
                    NodeList elementChilds = el.getChildNodes();
                    for (int j = 0; j < elementChilds.getLength(); j++) {
                        Node n = elementChilds.item(j);
                        if (n.getNodeType() == Node.ELEMENT_NODE) {
                            Element e = (Element) n;
                            if (e.getTagName().equals("gradient")) return e;
                        }
                    }
                }
            }
        }
        return null;
    }

	/**
	 * Only #AARRGGBB and #ARGB values carry alpha. "#40000000" gives 64/255 = "0.25", "#4000"
	 * gives 68/255 = "0.27". Anything else or unparsable gives "1.00". The comma swap keeps
	 * locales with a decimal comma producing a valid SVG number.
	 */
	public static String getAlphaFromHex(String color) {
		if (color == null || !color.startsWith("#") || (color.length() != 9 && color.length() != 5)) return "1.00";
        try {
            // In #ARGB the single alpha digit is doubled, so "4" becomes "44" before it is parsed.
            int alpha = Integer.parseInt(color.length() == 5 ? color.substring(1, 2).repeat(2) : color.substring(1, 3), 16);
            return String.format("%.2f", alpha / 255f).replace(",", ".");
        } catch (Exception e) { return "1.00"; }
	}

    public static Element getOrCreateDefs(XmlManager manager) {
        ArrayList<Element> defsNodes = manager.getElementsByTagName("defs");
        // Reuses the first defs, so every clip path and gradient shares one. A new defs goes
        // before the root's first child so that definitions come before the shapes that use them;
        // on an empty root, insertBefore with a null reference simply appends.
        if (defsNodes.size() > 0) return defsNodes.get(0);
        
        Element defs = manager.getDocument().createElement("defs");
        Element svgRoot = manager.getElementsByTagName("svg").get(0);
        svgRoot.insertBefore(defs, svgRoot.getFirstChild());
        return defs;
    }
}
