/*
 * Runs one of three jobs picked by the constructor used. Kind 0 creates and registers a container
 * holder for a name not yet present, then reports success to an optional LoadCallback. Kind 1
 * fetches conditional properties into an AtomicReference and wakes any thread waiting on it. Kind
 * 2 fetches properties and always delivers a Bundle list to a ResultReceiver2. The extra and
 * callback fields hold different types depending on kind.
 */
package app.analytics;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.measurement.ConditionalProperty;
import app.measurement.MeasurementConnector;
import app.measurement.MeasurementService;
import app.measurement.PropertyParams;
import app.remote.ResultReceiver2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class PropertyFetchTask implements Runnable {
   public final int kind;
   public final String name;
   public final String origin;
   /**
    * Holds a String for kind 0, the AtomicReference for kind 1, and the PropertyParams for kind 2.
    */
   public final Object extra;
   /**
    * Holds a LoadCallback for kind 0, the PropertyParams for kind 1, and the ResultReceiver2 for
    * kind 2.
    */
   public final Object callback;
   public final Object owner;

   public PropertyFetchTask(MeasurementConnector connector, String name, String origin, PropertyParams extra, ResultReceiver2 callback) {
      this.kind = 2;
      this.owner = connector;
      this.name = name;
      this.origin = origin;
      this.extra = extra;
      this.callback = callback;
   }

   public PropertyFetchTask(MeasurementConnector connector, AtomicReference reference, String name, String origin, PropertyParams callback) {
      this.kind = 1;
      this.owner = connector;
      this.extra = reference;
      this.name = name;
      this.origin = origin;
      this.callback = callback;
   }

   public PropertyFetchTask(ContainerRegistry registry, String name, String origin, String extra, LoadCallback callback) {
      this.kind = 0;
      this.owner = registry;
      this.name = name;
      this.origin = origin;
      this.extra = extra;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            boolean loaded = true;
            try {
               // A name already registered keeps its existing holder; only an absent name gets a
               // new one.
               if (!((ContainerRegistry)this.owner).containers.containsKey(this.name)) {
                  ContainerHolder holder = ((ContainerRegistry)this.owner).loaderFactory.createHolder(this.name, this.origin, (String)this.extra);
                  ((ContainerRegistry)this.owner).containers.put(this.name, holder);
               }
            } catch (Exception e) {
               // Any exception from holder creation is logged and reported as loaded=false instead
               // of propagating.
               LogHelper.logError("Fail to load container: ", e, ((ContainerRegistry)this.owner).context);
               loaded = false;
            }
            try {
               LoadCallback loadCallback = (LoadCallback)this.callback;
               // A null callback is allowed, and a RemoteException while relaying the result is
               // only logged.
               if (loadCallback != null) {
                  loadCallback.onContainerLoaded(loaded, this.name);
               }
            } catch (RemoteException e) {
               LogHelper.logError("Error relaying callback: ", e, ((ContainerRegistry)this.owner).context);
            }
            return;
         }
         case 1:
            // Holding the reference's monitor lets the finally block call notify, so a thread
            // waiting on the same object wakes after the result is set.
            synchronized ((AtomicReference)this.extra) {
               try {
                  MeasurementConnector connector = (MeasurementConnector)this.owner;
                  MeasurementService service = connector.service;
                  // When there is no service, or the call throws RemoteException, an empty list is
                  // stored, so a waiter always receives a non-null result.
                  if (service != null) {
                     List<ConditionalProperty> properties;
                     if (TextUtils.isEmpty(null)) {
                        Objects.requireNonNull((PropertyParams)this.callback, "null reference");
                        // The PropertyParams carried in callback must be non-null before the
                        // service is called.
                        properties = service.getConditionalProperties(this.name, this.origin, (PropertyParams)this.callback);
                     } else {
                        properties = service.getConditionalPropertiesByApp(null, this.name, this.origin);
                     }
                     ((AtomicReference)this.extra).set(properties);
                     ((MeasurementConnector)this.owner).afterServiceCall();
                  } else {
                     ((com.google.android.gms.measurement.internal.d_2)connector.host).e().f
                           .d("(legacy) Failed to get conditional properties; not connected to service", null, this.name, this.origin);
                     ((AtomicReference)this.extra).set(Collections.emptyList());
                  }
               } catch (RemoteException e) {
                  ((com.google.android.gms.measurement.internal.d_2)((MeasurementConnector)this.owner).host).e().f
                        .d("(legacy) Failed to get conditional properties; remote exception", null, this.name, e);
                  ((AtomicReference)this.extra).set(Collections.emptyList());
               } finally {
                  ((AtomicReference)this.extra).notify();
               }
            }
            return;
         default: {
            // The list starts empty, so when the service is missing or the call fails, the finally
            // block still delivers an empty list.
            ArrayList<Bundle> list = new ArrayList<>();
            try {
               MeasurementConnector connector = (MeasurementConnector)this.owner;
               MeasurementService service = connector.service;
               if (service == null) {
                  ((com.google.android.gms.measurement.internal.d_2)connector.host).e().f
                        .c("Failed to get conditional properties; not connected to service", this.name, this.origin);
               } else {
                  // For this kind the PropertyParams lives in extra and must be non-null.
                  Objects.requireNonNull((PropertyParams)this.extra, "null reference");
                  // The list is replaced, and afterServiceCall runs, only when the service call
                  // returns normally.
                  list = com.google.android.gms.measurement.internal.f_2.c0(service.getConditionalProperties(this.name, this.origin, (PropertyParams)this.extra));
                  ((MeasurementConnector)this.owner).afterServiceCall();
               }
            } catch (RemoteException e) {
               ((com.google.android.gms.measurement.internal.d_2)((MeasurementConnector)this.owner).host).e().f
                     .d("Failed to get conditional properties; remote exception", this.name, this.origin, e);
            } finally {
               ((com.google.android.gms.measurement.internal.d_2)((MeasurementConnector)this.owner).host).t()
                     .b0((ResultReceiver2)this.callback, list);
            }
            return;
         }
      }
   }
}
