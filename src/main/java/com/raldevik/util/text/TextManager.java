package com.raldevik.util.text;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The texts of one package, of one kind (e.g. "Error"), read from the resource bundle
 * bundleName + "." + kind (e.g. com/raldevik/datastore/Error.properties). A key the bundle lacks is
 * looked up in the parent TextManager. Texts with arguments are java.text.MessageFormat patterns
 * ({0}, {1}, ...). A missing bundle or key never throws: the key itself, with the arguments, is
 * returned instead.
 */
public class TextManager
{
	private static final Logger logger = Logger.getLogger("com.raldevik.util.text");

	private final String _bundleName;
	private final ResourceBundle _bundle;
	private final TextManager _parent;

	private TextManager(String bundleName, ResourceBundle bundle, TextManager parent)
	{
		_bundleName = bundleName;
		_bundle = bundle;
		_parent = parent;
	}

	/**
	 * @param bundleName the package whose texts these are, e.g. "com.raldevik.datastore"
	 * @param kind the kind of text, e.g. "Error"; the bundle is bundleName + "." + kind
	 * @param parent where keys this bundle lacks are looked up, or null
	 * @param anchor a class whose class loader sees the bundle
	 * @return the text manager; never null, even when the bundle cannot be found
	 */
	public static TextManager getTextManager(String bundleName, String kind, TextManager parent, Class anchor)
	{
		String name = (kind == null) ? bundleName : bundleName + "." + kind;
		ResourceBundle bundle = null;
		try
		{
			ClassLoader loader = (anchor == null) ? TextManager.class.getClassLoader() : anchor.getClassLoader();
			bundle = ResourceBundle.getBundle(name, Locale.getDefault(), loader);
		}
		catch (MissingResourceException e)
		{
			logger.log(Level.FINE, "No text bundle " + name, e);
		}
		return new TextManager(name, bundle, parent);
	}

	/**
	 * @return the text of key, from this bundle or a parent's; null when none has it
	 */
	private String lookup(String key)
	{
		for (TextManager tm = this; tm != null; tm = tm._parent)
		{
			if (tm._bundle != null && key != null && tm._bundle.containsKey(key))
			{
				return tm._bundle.getString(key);
			}
		}
		logger.fine("No text for key " + key + " in " + _bundleName);
		return null;
	}

	private String format(String key, Object[] args)
	{
		String text = lookup(key);
		if (text == null)
		{
			StringBuffer sb = new StringBuffer(String.valueOf(key));
			for (int i = 0; args != null && i < args.length; i++)
			{
				sb.append(i == 0 ? ": " : ", ").append(args[i]);
			}
			return sb.toString();
		}
		if (args == null)
		{
			return text;
		}
		return new MessageFormat(text, Locale.getDefault()).format(args);
	}

	/**
	 * @return the text of key
	 */
	public String getText(String key)
	{
		return format(key, null);
	}

	/**
	 * @return the text of key with {0} replaced by arg
	 */
	public String getText(String key, Object arg)
	{
		return format(key, new Object[] { arg });
	}

	/**
	 * @return the text of key with {0}, {1}, ... replaced by args
	 */
	public String getText(String key, Object[] args)
	{
		return format(key, (args == null) ? new Object[0] : args);
	}

	/**
	 * Same as getText(key, arg).
	 */
	public String getFormatted(String key, Object arg)
	{
		return getText(key, arg);
	}

	/**
	 * Same as getText(key, args).
	 */
	public String getFormatted(String key, Object[] args)
	{
		return getText(key, args);
	}
}
