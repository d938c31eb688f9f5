/*
 * Loads seal and signature bitmaps from a Document on pool threads and hands each result back
 * through mainHandler. Each load method queues a Runnable. The Runnable puts the bitmap into a
 * Bundle under "bitmap" and the callback into Message.obj, and handleMessage unpacks both. A
 * single loader is kept in a static field and handed out by getInstance.
 */
package com.dorvador.ofdreader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;

import callback.BitmapCallback2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader
{
	/**
	 * Created lazily without locking, and the context from the first call is the one kept.
	 */
	private static ImageLoader instance;
	private ExecutorService executor = Executors.newCachedThreadPool();

	// Delivers the loaded bitmap to the callback on the thread that created this loader
	Handler mainHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is the callback set by the load methods, and any exception the callback
			// throws is printed and dropped.
			BitmapCallback2 callback = (BitmapCallback2) msg.obj;
			try
			{
				callback.onBitmapLoaded((Bitmap) msg.getData().getParcelable("bitmap"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};
	private Context context;

	ImageLoader(Context context)
	{
		this.context = context;
	}

	public static ImageLoader getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void loadSealImage(final Document document, final String uniqueId, final String sealId, final String sealImageName,
	                          final BitmapCallback2 callback)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Locking on the shared executor makes the loads from both methods run one at a
				// time, even though the cached pool may start several threads.
				synchronized (executor)
				{
					try
					{
						// If the lookup throws, the exception is printed, no message is sent, and
						// the callback is never invoked.
						Bitmap bitmap = document.getSealImage(uniqueId, sealId, null).getImage();
						Message message = new Message();
						Bundle bundle = new Bundle();
						// The key must match the one handleMessage reads.
						bundle.putParcelable("bitmap", bitmap);
						message.setData(bundle);
						message.obj = callback;
						mainHandler.sendMessage(message);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void loadSignatureImage(final Document document, final OFDSignature signature, final BitmapCallback2 callback)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (executor)
				{
					try
					{
						// As with seals, a failure here means the callback never fires.
						Bitmap bitmap = document.getSignatureImage(signature);
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putParcelable("bitmap", bitmap);
						message.setData(bundle);
						message.obj = callback;
						mainHandler.sendMessage(message);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
}
