/*
 * Runs one of five container jobs picked by the constructor used. Kind 0 builds an ordered list of
 * load sources and starts a load, passing itself as the listener. Kind 1 processes a loader's
 * container, and kind 2 refreshes off the main thread. Kind 3 handles a timed-out load, and kind 4
 * queues a refresh for every registered container. onResult casts target to ContainerHolder, so it
 * pairs with the kind 0 task.
 */
package app.analytics;

import android.os.Looper;

import app.worker.WorkerPool;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public final class ContainerTask2 implements Runnable, ResultListener {
   public final int kind;
   public final Object target;

   public ContainerTask2(BackgroundTask task) {
      this.kind = 3;
      this.target = task;
   }

   public ContainerTask2(ContainerRegistry registry) {
      kind = 4;
      this.target = registry;
   }

   public ContainerTask2(LoaderHolder holder) {
      kind = 1;
      this.target = holder;
   }

   public ContainerTask2(Refresher refresher) {
      kind = 2;
      this.target = refresher;
   }

   public ContainerTask2(ContainerHolder holder) {
      kind = 0;
      target = holder;
   }

   @Override
   public void onResult(final ApiResult result) {
      // Results carrying the compared status go to ContainerTask together with the result; every
      // other result only triggers ContainerNotifier. Both run on the holder's executor.
      if (result.status == Status.e) {
         ContainerHolder containerHolder = (ContainerHolder)this.target;
         containerHolder.executor.execute(new ContainerTask(containerHolder, result));
         return;
      }
      ContainerHolder containerHolder = (ContainerHolder)this.target;
      containerHolder.executor.execute(new ContainerNotifier(containerHolder));
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            com.google.android.gms.common.internal.f_2.j(((ContainerHolder)this.target).state == 1);
            ArrayList<Integer> loaderSources = new ArrayList<>();
            ((ContainerHolder)this.target).forbidden = false;
            if (ContainerManager.getInstance().matchesContainer(((ContainerHolder)this.target).containerId)) {
               // A container the manager already matches is loaded from source 0 alone.
               loaderSources.add(0);
            } else {
               ContainerHolder holder = (ContainerHolder)this.target;
               // A stored FORBIDDEN_COUNT above zero sets forbidden, and negatives clamp to 0. A
               // count of 3 gives the order [1, 0, 2], and a count of 0 gives [0, 1, 2].
               holder.forbidden = Math.max(0L, holder.settings.getPreferences().getLong("FORBIDDEN_COUNT", 0L)) > 0L;
               if (!((ContainerHolder)this.target).forbidden) {
                  loaderSources.add(0);
                  loaderSources.add(1);
               } else {
                  loaderSources.add(1);
                  loaderSources.add(0);
               }
               loaderSources.add(2);
            }
            ContainerHolder containerHolder = (ContainerHolder)this.target;
            // Passes this task as the listener, so the load outcome comes back through onResult.
            containerHolder.manager.load(containerHolder.containerId, containerHolder.timeout, containerHolder.containerName, loaderSources, this, containerHolder.settings);
            return;
         }
         case 1:
            ((LoaderHolder)this.target).container.process();
            return;
         case 2:
            // On the main looper the task resubmits itself to the worker pool and returns, so
            // shouldRefresh and refresh run only on a background thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
               WorkerPool pool = ((Refresher)this.target).threadPoolProvider.getWorkerPool();
               pool.executor.submit(this);
            } else {
               boolean shouldRefresh = ((Refresher)this.target).shouldRefresh();
               ((Refresher)this.target).pendingDelay = 0L;
               if (shouldRefresh) {
                  ((Refresher)this.target).refresh();
               }
            }
            return;
         case 3: {
            ContainerLoader loader = (ContainerLoader)((BackgroundTask)this.target).target;
            int state = loader.state;
            // Only loaders in state 1 or 2 are moved to state 4; in any other state the pending
            // queue is left alone.
            if (state == 1 || state == 2) {
               loader.state = 4;
               AnalyticsLog.warn("Container load timed out after 5000ms.");
               // Drains the whole queue to the loader's executor, so every waiting task runs even
               // though the load never completed.
               while (!((ContainerLoader)((BackgroundTask)this.target).target).pendingTasks.isEmpty()) {
                  ContainerLoader current = (ContainerLoader)((BackgroundTask)this.target).target;
                  current.executor.execute(current.pendingTasks.remove());
               }
            }
            return;
         }
         default:
            // With nothing registered, the dispatch only logs an error and queues no work.
            if (((ContainerRegistry)this.target).containers.isEmpty()) {
               AnalyticsLog.error("TagManagerBackend dispatch called without loaded container.");
            } else {
               for (ContainerHolder holder : ((ContainerRegistry)this.target).containers.values()) {
                  holder.executor.execute(new ContainerRefreshTask(holder));
               }
            }
            return;
      }
   }
}
