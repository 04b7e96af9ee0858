/*
 * Resolves resources by their string names instead of generated R constants, by calling
 * Resources.getIdentifier with the package name of the context first passed to getInstance.
 * getInstance must run before getIns, which otherwise returns null. Each typed getter first looks
 * up the id under the matching type name and then reads the value. getIdentifier yields 0 for an
 * unknown name, and the value readers then throw Resources.NotFoundException. Animations are
 * parsed here from the anim XML rather than loaded through AnimationUtils, and nested AnimationSet
 * objects are built recursively.
 */
package com.android.upay.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CusRes {
	private static CusRes instance = null;
	private String apkPackageName;
	private Resources res;
	private Context context;

	/**
	 * Keeps the passed context's application for inflating layouts (not an activity, which this
	 * singleton would outlive) and resolves every name against that context's own package.
	 */
	private CusRes(Context context) {
		this.res = context.getResources();
		this.apkPackageName = context.getPackageName();
		this.context = context.getApplicationContext();
	}

	/**
	 * 加载配置文件动画
	 * 
	 * @param context
	 * @param parser
	 * @param parent
	 * @param attrs
	 */
	private Animation createAnimationFromXml(Context context,
			XmlPullParser parser,
			AnimationSet parent,
			AttributeSet attrs) throws XmlPullParserException,
			IOException {
		Animation result = null;
		// Depth of the element whose children are being read: 0 for the top call, 1 inside a
		// top-level set. Example: for <set><alpha/><scale/></set>, the top call builds the set and
		// recurses; the nested call adds alpha and scale to it and returns at </set>, whose depth
		// 1 is not above 1.
		int depth = parser.getDepth();
		while (true) {
			int type = parser.next();
			// Stop when this element's closing tag is reached or the input runs out.
			if (((type == XmlPullParser.END_TAG) && (parser.getDepth() <= depth))
					|| (type == XmlPullParser.END_DOCUMENT))
				return result;
			// Text and other events between tags are skipped.
			if (type != XmlPullParser.START_TAG)
				continue;
			String name = parser.getName();
			Animation animation = null;
			// attrs wraps the parser itself, so each constructor reads the attributes of the tag
			// the parser is on now.
			if (name.equals("set")) {
				animation = new AnimationSet(context,
						attrs);
				// The nested call adds each child to this set through parent; its own return
				// value, the last child, is dropped.
				createAnimationFromXml(context, parser,
						(AnimationSet) animation, attrs);
			} else if (name.equals("alpha"))
				animation = new AlphaAnimation(context,
						attrs);
			else if (name.equals("scale"))
				animation = new ScaleAnimation(context,
						attrs);
			else if (name.equals("rotate"))
				animation = new RotateAnimation(context,
						attrs);
			else if (name.equals("translate")) {
				animation = new TranslateAnimation(context,
						attrs);
			} else {
				// This unchecked exception is not among those getResAnim catches, so it reaches
				// getResAnim's caller.
				throw new RuntimeException("Unknown animation name: "
						+ parser.getName());
			}
			if (parent != null)
				parent.addAnimation(animation);
			// With several sibling elements at one level, the last one built is returned.
			result = animation;
		}
	}

	/**
	 * Returns null until getInstance has created the instance.
	 */
	public static CusRes getIns() {
		return instance;
	}

	/**
	 * Only the first caller's application context is kept. Later contexts are ignored. There is no
	 * locking.
	 */
	public static CusRes getInstance(Context context) {
		if (instance == null)
			instance = new CusRes(context);
		return instance;
	}

	/**
	 * 获取drawable文件夹下指定名字的图片的资源ID
	 * 
	 * @param name
	 */
	public int getDrawableId(String name) {
		// 0 when no drawable of that name exists in the package.
		return this.res.getIdentifier(name, "drawable",
				this.apkPackageName);
	}

	public Animation getResAnim(Context context, String name) {
		Animation animation = null;
		XmlPullParser parser = getResApkAnimXml(name);
		// Views the same parser as an AttributeSet so the animation constructors read attributes
		// straight from the element being parsed.
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			animation = createAnimationFromXml(context,
					parser,
					null,
					attrs);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((XmlResourceParser) parser).close();
		return animation;
	}

	public int getResAnimId(String name) {
		return this.res.getIdentifier(name, "anim",
				this.apkPackageName);
	}

	public XmlPullParser getResApkAnimXml(String name) {
		return this.res.getAnimation(getResAnimId(name));
	}

	public int getResArrayId(String name) {
		return this.res.getIdentifier(name, "array",
				this.apkPackageName);
	}

	public int getResBooleanId(String name) {
		return this.res.getIdentifier(name, "bool",
				this.apkPackageName);
	}

	/**
	 * 获取color文件夹下指定名字的颜色
	 * 
	 * @param name
	 */
	public int getResColor(String name) {
		return this.res.getColor(getResColorId(name));
	}

	/**
	 * 获取color文件夹下指定名字的颜色的资源ID
	 * 
	 * @param name
	 */
	public int getResColorId(String name) {
		return this.res.getIdentifier(name, "color",
				this.apkPackageName);
	}

	public float getResDimens(String name) {
		return this.res.getDimension(getResDimensId(name));
	}

	public int getResDimensId(String name) {
		return this.res.getIdentifier(name, "dimen",
				this.apkPackageName);
	}

	/**
	 * 获取drawable文件夹下指定名字的图片
	 * 
	 * @param name
	 */
	public Drawable getResDrawable(String name) {
		return this.res.getDrawable(getDrawableId(name));
	}

	public int getResLayoutId(String name) {
		return this.res.getIdentifier(name, "layout",
				this.apkPackageName);
	}

	public View getResLayoutView(String name) {
		// Inflates with no parent, so the layout_ attributes on the layout's root element are not
		// turned into layout params.
		return ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(getResLayoutId(name), null);
	}

	public int getResRawId(String name) {
		return this.res.getIdentifier(name, "raw", this.apkPackageName);
	}

	public String getResString(String name) {
		return this.res.getString(getResStringId(name));
	}

	public int getResStringId(String name) {
		return this.res.getIdentifier(name, "string",
				this.apkPackageName);
	}

	public int getResStyle(String name) {
		return this.res.getIdentifier(name, "style",
				this.apkPackageName);
	}

	public View getResView(View view, String name) {
		// Searches only the given view and its descendants; null when no view there has the id.
		return view.findViewById(getRestViewID(name));
	}

	public boolean getRestRoolean(String name) {
		return this.res.getBoolean(getResBooleanId(name));
	}

	public int getRestViewID(String name) {
		return this.res.getIdentifier(name, "id", this.apkPackageName);
	}
}
