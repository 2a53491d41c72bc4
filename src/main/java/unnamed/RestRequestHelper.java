/*
 * Builds an Intent for RestIntentService and starts that service, so each request runs there and
 * not in the caller. Every public method forwards to one of four private builders. Each builder
 * attaches a RestResultReceiver that wraps the callback on a main-looper Handler, an integer
 * method code and the resource path, plus the Serializable class and object when they are given.
 * The codes follow the method names: fetch variants and uploads use 0, updateAttributes uses 1,
 * submit variants use 2 and delete variants use 3. The image builders also add JPEG bytes under
 * the keys image1 to image4.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.rest.service.RestIntentService;
import com.elvino.idomovepro.rest.service.RestResultReceiver;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RestRequestHelper {
	public static void uploadImages(Context context, RestCallback callback,
			String resourcePath, ArrayList<String> params, Bitmap image1, Bitmap image2, Bitmap image3, Bitmap image4, Class<?> cls) {
		// Passes no object; any of the four bitmaps may be null, and a null bitmap is sent as a
		// null byte array.
		startRequestWithImages(0, context, callback,
				resourcePath, params, cls, image1, image2, image3, image4, null);
	}
	public static void uploadImage(Context context, RestCallback callback,
			String resourcePath, ArrayList<String> params, Bitmap image1, Class<?> cls) {
		startRequestWithImage(0, context, callback,
				resourcePath, params, cls, image1, null);
	}
	/**
	 * Sends neither attributes nor an object; the attributes extra is still put, holding null.
	 */
	public static void deleteResource(Context context, RestCallback callback, String resourcePath, Class<?> cls) {
		startRequest(3, context, callback,
				resourcePath, null, cls, null);
	}
	public static void deleteWithObject(Context context, RestCallback callback, String resourcePath, Serializable object, Class<?> cls) {
		startRequest(3, context, callback,
				resourcePath, null, cls, object);
	}
	/**
	 * cls is typed Object, so a value that is not Serializable makes the cast in startRequest
	 * throw ClassCastException.
	 */
	public static void updateAttributes(Context context, RestCallback callback,
			String resourcePath, ArrayList<String> params, Object cls) {
		startRequest(1, context, callback, resourcePath,
				params, cls, null);
	}
	public static void fetchResource(Context context, RestCallback callback,
			String resourcePath, List<String> params, Object cls) {
		// Copies params into a new ArrayList because putStringArrayListExtra takes an ArrayList; a
		// null list throws NullPointerException here.
		startRequest(0, context, callback, resourcePath,
				new ArrayList<String>(params), cls, null);
	}
	public static void fetchWithObject(Context context, RestCallback callback,
			String resourcePath, Serializable object, Class<?> cls) {
		startRequest(0, context, callback, resourcePath,
				null, cls, object);
	}
	public static void fetch(Context context, RestCallback callback,
			String resourcePath, Class<?> cls) {
		// Unlike fetchResource, this call puts no attributes or object extras at all.
		startSimpleRequest(0,
				context, callback, resourcePath, cls);
	}
	public static void submit(Context context, RestCallback callback,
			String resourcePath, ArrayList<String> params, Class<?> cls) {
		startRequest(2, context, callback, resourcePath,
				params, cls, null);
	}
	public static void submitWithObject(Context context, RestCallback callback,
			String resourcePath, Serializable object, Class<?> cls) {
		startRequest(2, context, callback, resourcePath,
				null, cls, object);
	}
	
	private static void startRequestWithImages(int method, Context context, RestCallback callback,
			String resourcePath, ArrayList<String> params, Object cls, Bitmap image1, Bitmap image2, Bitmap image3, Bitmap image4, Serializable object) {
		byte[] bitMapData1 = null;
		byte[] bitMapData2 = null;
		byte[] bitMapData3 = null;
		byte[] bitMapData4 = null;
		Intent intent = new Intent(context, RestIntentService.class);
		// Each call creates its own receiver around the given callback and a Handler on the main
		// looper, whatever thread the caller is on.
		intent.putExtra("receiver", new RestResultReceiver(new Handler(
				Looper.getMainLooper()), callback));
		if (cls != null) {
			// Class objects are Serializable, so this cast holds for the Class<?> arguments passed
			// by the public upload and delete methods.
			intent.putExtra("class", (Serializable)cls);
		}
		if (object != null) {
			intent.putExtra("object", object);
		}
		if(image1!=null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			// Uses quality 75 of 100; compress writes into bos, and its bytes become the extra.
			image1.compress(Bitmap.CompressFormat.JPEG, 75, bos);  
			bitMapData1 = bos.toByteArray();  
	    }
		if(image2!=null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			image2.compress(Bitmap.CompressFormat.JPEG, 75, bos);  
			bitMapData2 = bos.toByteArray();  
	    }
		if(image3!=null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			image3.compress(Bitmap.CompressFormat.JPEG, 75, bos);  
			bitMapData3 = bos.toByteArray();  
	    }
		if(image4!=null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			image4.compress(Bitmap.CompressFormat.JPEG, 75, bos);  
			bitMapData4 = bos.toByteArray();  
	    }
		intent.putExtra("method", method);
		intent.putExtra("resource", resourcePath);
		// Extras for absent images are put as null, not left out.
		intent.putExtra("image1", bitMapData1);
		intent.putExtra("image2", bitMapData2);
		intent.putExtra("image3", bitMapData3);
		intent.putExtra("image4", bitMapData4);
		// A null params list is stored as a null attributes extra.
		intent.putStringArrayListExtra("attributes", params);
		context.startService(intent);
	}
	private static void startRequestWithImage(int method, Context context, RestCallback callback,
			String resourcePath, ArrayList<String> params, Object cls, Bitmap image1, Serializable object) {
		byte[] bitMapData1 = null;
		Intent intent = new Intent(context, RestIntentService.class);
		intent.putExtra("receiver", new RestResultReceiver(new Handler(
				Looper.getMainLooper()), callback));
		if (cls != null) {
			intent.putExtra("class", (Serializable)cls);
		}
		if (object != null) {
			intent.putExtra("object", object);
		}
		if(image1!=null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			image1.compress(Bitmap.CompressFormat.JPEG, 75, bos);  
			bitMapData1 = bos.toByteArray();  
	    }
		intent.putExtra("method", method);
		intent.putExtra("resource", resourcePath);
		intent.putExtra("image1", bitMapData1);
		intent.putStringArrayListExtra("attributes", params);
		context.startService(intent);
	}
	/**
	 * Used by every non-image public method except fetch; the object is added only when it is
	 * non-null.
	 */
	private static void startRequest(int method, Context context,
			RestCallback callback, String resourcePath,
			ArrayList<String> params, Object cls, Serializable object) {
		Intent intent = new Intent(context, RestIntentService.class);
		intent.putExtra("receiver", new RestResultReceiver(new Handler(
				Looper.getMainLooper()), callback));
		if (cls != null) {
			intent.putExtra("class", (Serializable)cls);
		}
		if (object != null) {
			intent.putExtra("object", object);
		}
		intent.putExtra("method", method);
		intent.putExtra("resource", resourcePath);
		intent.putStringArrayListExtra("attributes", params);
		context.startService(intent);
	}

	/**
	 * Leaves out the object and attributes extras, so the service sees neither key.
	 */
	private static void startSimpleRequest(int method, Context context,
			RestCallback callback, String resourcePath, Object cls) {
		Intent intent = new Intent(context, RestIntentService.class);
		intent.putExtra("receiver", new RestResultReceiver(new Handler(
				Looper.getMainLooper()), callback));
		if (cls != null) {
			intent.putExtra("class", (Serializable)cls);
		}

		intent.putExtra("method", method);
		intent.putExtra("resource", resourcePath);

		context.startService(intent);
	}
}
