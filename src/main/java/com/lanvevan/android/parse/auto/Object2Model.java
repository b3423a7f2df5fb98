/*
 * Copies parsed data (maps, Object[] arrays and strings) into model objects by reflection,
 * matching each map key to a field declared on the model's own class. object2Model handles the top
 * level, and compileObject converts each value before it is stored. Nested maps become new
 * instances of the field's type, filled recursively. Arrays become typed arrays whose elements go
 * back through object2Model. Integer, Double and Float values become strings. The two methods call
 * each other, so nested data of any depth is walked. Missing fields and reflection errors are
 * printed and skipped, except for input that is neither a map, a string nor an array.
 */
package com.lanvevan.android.parse.auto;

import com.lanvevan.android.exception.NotHashMapException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通过java反射机制将解析器解析出来的数据放入到数据模型对象中
 * @category 将XML-RPC或JSON解析出来的数据放到数据模型对象中
 */
public class Object2Model {
	
	/**
	 * @category 将obj对象转化为model对象
	 * @param model 数据模型对象
	 * @param obj 需要放入model数据模型对象的Object数据
	 */
	public Object object2Model(Object model, Object obj) throws NotHashMapException {
		if(obj instanceof Map){
			@SuppressWarnings("unchecked")
			HashMap<String, Object> parameters = (HashMap<String, Object>)obj;
			Iterator<String> iter = parameters.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object value = parameters.get(key);
				// The value is converted before the field is looked up, so compileObject can read
				// that field's declared type or current value on this model.
				Object val = compileObject(model, key, value);
				Field field = null;
				try {
					// getDeclaredField sees only fields declared on the model's own class, not
					// inherited ones, and a key with no such field is reported and skipped.
					field = model.getClass().getDeclaredField(key);
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (NoSuchFieldException e) {
					System.out.println(model.getClass().getName() + "数据模型对象无" + key + "成员变量");
					e.printStackTrace();
					continue;
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				}
				if(field != null){
					// setAccessible lets private model fields be written.
					field.setAccessible(true);
					try {
						field.set(model, val);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			// The instance passed in is returned, now filled in place.
			return model;
		}else if(obj instanceof String){
			// A plain string is returned as is, and the model is left untouched.
			return obj;
		}else if(obj instanceof Object[]){
			// A top-level array is treated as the value of a field named "arrayData", so the model
			// must declare that field and already hold an array of the element type in it.
			return compileObject(model, "arrayData", obj);
		}else{
			// A null obj (a reply that is not JSON) also reaches this branch.
			throw new NotHashMapException((obj == null ? null : obj.getClass().getName()) + " 所传数据模型类型不是Map对象或者数组");
		}
	}

	/**
	 * @category 数据模型中获取类装配（计算处理了Map、Object[]、String类型）
	 * @param model 数据类对象
	 * @param key 内部子对象关键字名称
	 * @param value Object数据内部子对象数据
	 * @return
	 */
	public Object compileObject(Object model,String key,Object value) {
		if(value instanceof Map<?,?>){
			Object object = null;
			try {
				// The nested object is first built with the field type's no-argument constructor.
				Class<?> clazz = model.getClass().getDeclaredField(key).getType();
				object = Class.forName(clazz.getName()).newInstance();
			} catch (SecurityException e2) {
				e2.printStackTrace();
			} catch (NoSuchFieldException e) {
				System.out.println(model.getClass().getName() + "数据模型对象无" + key + "成员变量");
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			} catch (InstantiationException e1) {
				// If that fails, the type is built through a constructor taking the model's class
				// as its one parameter, with the model passed in.
				try {
					Class<?> clazz = model.getClass().getDeclaredField(key).getType();
					Constructor<?> con = Class.forName(clazz.getName()).getConstructor(new Class[]{ model.getClass() });
					Object ob = con.newInstance(new Object[]{ model });
					object = ob;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					e1.printStackTrace();
				}
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			// If neither construction worked, the whole nested map is dropped and null is returned
			// for the field.
			if(object == null){
				return null;
			}
			@SuppressWarnings("unchecked")
			HashMap<String, Object> parameters = (HashMap<String, Object>)value;
			Iterator<String> iter = parameters.keySet().iterator();
			while(iter.hasNext()){
				String key_ = iter.next();
				Object value_ = parameters.get(key_);
				// Each nested value is converted against the new object first, so its own map and
				// array fields recurse in turn.
				Object v = compileObject(object,key_,value_);
				try {
					Field f = object.getClass().getDeclaredField(key_);
					f.setAccessible(true);
					f.set(object, v);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					System.out.println(model.getClass().getName() + "数据模型对象无" + key_ + "成员变量");
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return object;
		} else if (value instanceof Object[]) {
			Object newObject = null;
			Class<?> arrayType = null;
			Object object2 = null;
			
			//拷贝对象
			Object[] objs = (Object[])value;
			try {
				Field field = model.getClass().getDeclaredField(key);
				field.setAccessible(true);
				Object obj = field.get(model);
				// The field must already hold an array, because that array's runtime component
				// type decides what each element is built as.
				if(obj == null){
					System.out.println("错误提示：" + key + "变量未初始化");
					return null;
				}
				
				// A non-array field leaves newObject null, so the value is dropped at the check
				// below.
				if(obj.getClass().isArray()){
					arrayType = obj.getClass().getComponentType();
					newObject = Array.newInstance(Class.forName(arrayType.getName()), objs.length);
				}
				
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				System.out.println(model.getClass().getName() + "数据模型对象无" + key + "成员变量");
				e.printStackTrace();
				return null;
			}
			
			if(newObject == null){
				return null;
			}
			// Each element gets a fresh no-argument instance of the component type, which
			// object2Model then fills; two maps for a field set to new Item[0] give an Item[2] of
			// filled Items.
			for (int i = 0; i < objs.length; i++) {
				try {
					object2 = Class.forName(arrayType.getName()).newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				Object object = objs[i];
				try {
					Array.set(newObject, i, object2Model(object2, object));
				} catch (NotHashMapException e) {
					e.printStackTrace();
				}
			}
			return newObject;
		}else if(value instanceof Integer){
			return String.valueOf(value);
		}else if((value instanceof Double) || (value instanceof Float)){
			//小数默认转成字符串再做处理
			return String.valueOf(value);
		}
		// Strings and any other type, such as Long or Boolean, pass through unchanged.
		return value;
	}
	
}
