/*
 * Converts between Java objects and JSON text by reflection. Encoding reads each declared field
 * through a public getter, recursing into generic List fields and nested objects; decoding
 * dispatches on the text's first character, building objects through a no-arg constructor and
 * public setters, arrays as Lists, and leaving other text as a string that decodeJsonStr then
 * parses for primitive and wrapper targets.
 */
package com.caltefen.dm.utils.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * A class with no declared fields yields null, which concatenates to the text "null";
	 * inherited fields are not encoded.
	 */
	public static String encodeJson(Object jsonObject) {

		return "" + encodeJsonFromObject(jsonObject.getClass(),
				jsonObject);
	}
	
	
	@SuppressWarnings("rawtypes")
	private static JSONObject encodeJsonFromObject(Class<?> cls,
			Object jsonObject) {

		JSONObject json = new JSONObject();
		Field[] flds = cls.getDeclaredFields();
		if (flds == null || flds.length == 0) {
			return null;
		}

		Method[] mthdes = cls.getMethods();

		for (Field fld : flds) {
			try {
				// 获取字段值
				String getMethodName = "get"
						+ JsonHelper.captureName(fld.getName());
				Method gtMthd = null;
				// Matching ignores case and uses public methods only, so field userName finds
				// getUserName; an is-style boolean getter is never found and the field is left
				// out, as is a null value.
				for (Method mthd : mthdes) {

					if (mthd.getName().toLowerCase()
							.equals(getMethodName.toLowerCase())) {
						gtMthd = mthd;
						break;
					}
				}

				if (gtMthd != null) {
					Object value = gtMthd.invoke(jsonObject, new Object[0]);
					if (value != null) {
						// Primitives and java.lang types are stored as they are; other types take
						// the list path first.
						if (!(fld.getType().isPrimitive() || fld.getType()
								.toString().startsWith("class java.lang"))) {
							// 递归获取
							try {
								ParameterizedType pt = (ParameterizedType) fld
										.getGenericType(); // 抓们去泛型的类
								Class<?> clazz = (Class<?>) pt
										.getActualTypeArguments()[0]; // 得到泛型里的class类型对象
								JSONArray jsonArray = new JSONArray();
								for (int i = 0; i < ((List) value).size(); i++) {
									if (((List) value).get(i).getClass()
											.toString()
											.startsWith("class java.lang")) {
										jsonArray
												.put(((List) value).get(i));
									} else {
										jsonArray
												.put(encodeJsonFromObject(
														clazz,
														((List) value).get(i)));
									}
								}

								value = jsonArray;
							} catch (Exception ex) {
								// Reached when the field is not parameterized (the cast fails) or
								// the list handling throws; the value is then encoded as a nested
								// object of the declared type.
								value = encodeJsonFromObject(fld.getType(),
										value);
							}

						}

						// Keys get an upper-case first letter: field name is written as key Name.
						json.put(JsonHelper.captureName(fld.getName()), value);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return json;
	}

	/**
	 * 把json字符串转换成Java对象
	 */
	@SuppressWarnings({ "unchecked" })
	public static <T> T decodeJsonStr(Class<?> _cls, String jsStr) {

		// Text not starting with { or [ comes back as the raw string, so
		// decodeJsonStr(Integer.class, "42") parses "42" to 42, while a String target gets the
		// text unchanged.
		Object ob = decodeJsonStrForObject(_cls, jsStr);// json解析对象

		if (_cls.getName() == "int" || "java.lang.Integer".equals(_cls.getName()))
			ob = Integer.parseInt((String)ob);
		else if (_cls.getName() == "long" || "java.lang.Long".equals(_cls.getName()))
			ob = Long.valueOf((String) ob);
		else if (_cls.getName() == "short" || "java.lang.Short".equals(_cls.getName()))
			ob = Short.valueOf((String) ob);
		else if (_cls.getName() == "byte" || "java.lang.Byte".equals(_cls.getName()))
			ob = Byte.valueOf((String) ob);
		else if (_cls.getName() == "char" || "java.lang.Character".equals(_cls.getName()))
			ob = ((String) ob).charAt(0);
		else if (_cls.getName() == "double" || "java.lang.Double".equals(_cls.getName()))
			ob = Double.valueOf((String) ob);
		else if (_cls.getName() == "float" || "java.lang.Float".equals(_cls.getName()))
			ob = Float.valueOf((String) ob);
		else if (_cls.getName() == "boolean" || "java.lang.Boolean".equals(_cls.getName()))
			ob = Boolean.valueOf((String) ob);
		else if ("class java.lang.Boolean".equals(_cls.getName()))
			ob = Boolean.valueOf((String) ob);
		return (T) ob;

	}

	private static Object decodeJsonStrForObject(Class<?> _cls, String jsStr) {
		Object ob = null;
		if (_cls == null || jsStr == null || jsStr.trim().equals(""))
			return null;

		if (jsStr != null) {
			// Only the first character decides, with no trimming, so leading whitespace sends the
			// text to the plain string branch.
			if (jsStr.startsWith("{")) {// 对象类型
				ob = transferDataToObject(_cls, jsStr);
			} else if (jsStr.startsWith("[")) {// 数组类型
				List<Object> ts = new ArrayList<Object>();
				try {
					JSONArray jsArray = new JSONArray(jsStr);
					for (int i = 0; i < jsArray.length(); i++) {
						// Each element is re-read as text and decoded with the same element class;
						// malformed array text is logged and gives an empty list.
						String j = jsArray.optString(i);
						Object t = decodeJsonStrForObject(_cls, j);
						ts.add(t);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				ob = ts;
			} else {
				ob = jsStr;
			}
		}

		return ob;
	}

	/**
	 * 将json数据转换成用户需要类型(非String类型)
	 */
	private static Object transferDataToObject(Class<?> _cls, String jsStr) {
		Object ob = null;
		JSONObject jsObject = null;
		try {
			// If construction fails null is returned; if parsing fails, each field step throws on
			// the null jsObject and is logged, leaving an unfilled instance.
			ob = _cls.newInstance();
			jsObject = new JSONObject(jsStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Field[] flds = _cls.getDeclaredFields();
		for (int i = 0; i < flds.length; i++) {
			try {
				// The key is the exact field name; a missing key gives null, which a primitive
				// setter rejects, so that field keeps its default.
				Object value = jsObject.opt(flds[i].getName());
				// 判断是否为基本类型
				if (!(flds[i].getType().isPrimitive() || flds[i].getType()
                        .getName().startsWith("java.lang"))) {
					// The key's text is decoded as a list of the first type argument, or, for an
					// unparameterized field, as a nested object of the field type.
					try {
						// 递归获取
						ParameterizedType pt = (ParameterizedType) flds[i]
                                .getGenericType(); // 抓们去泛型的类
						Class<?> clazz = (Class<?>) pt
								.getActualTypeArguments()[0]; // 得到泛型里的class类型对象
						value = decodeJsonStrForObject(clazz,
								jsObject.optString(flds[i].getName()));
					} catch (Exception ex) {
						value = decodeJsonStrForObject(flds[i].getType(),
								jsObject.optString(flds[i].getName()));
					}
				}

				// A JSON number comes as Integer, Long or Double, whatever the boxed field's type.
				if (value instanceof Number && flds[i].getType() == Long.class)
					value = ((Number) value).longValue();
				else if (value instanceof Number && flds[i].getType() == Double.class)
					value = ((Number) value).doubleValue();
				else if (value instanceof Number && flds[i].getType() == Float.class)
					value = ((Number) value).floatValue();

				// Needs a public setter taking exactly the field's type; if absent the lookup
				// throws and only this field is skipped.
				Method stMthd = _cls
						.getMethod("set" + captureName(flds[i].getName()),
								new Class[] { flds[i].getType() });

				stMthd.invoke(ob, new Object[] { value });

			} catch (Exception err) {
				err.printStackTrace();
			}

		}

		return ob;

	}

	// 首字母转大写
	private static String captureName(String name) {
		char[] cs = name.toCharArray();
		// Subtracting 32 shifts an ASCII lower-case letter to upper case, e.g. 'n' (110) becomes
		// 'N' (78); other first characters stay as they are.
		if (cs[0] >= 'a' && cs[0] <= 'z') {
			cs[0] -= 32;
		}
		return String.valueOf(cs);

	}
}
