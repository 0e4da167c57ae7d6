/*
 * Delivers posted objects to subscribers grouped by an arbitrary tag, through one shared instance.
 * Each register call adds a new processor to the tag's list and returns it as a Flowable. post
 * pushes content to every processor in that list, and unregister removes one processor and drops
 * the tag once its list is empty. A PublishProcessor keeps no history, so subscribers only see
 * items posted after they subscribe.
 */
package com.cyretix.enbox.base.baserx;

import androidx.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.reactivestreams.Processor;

public class RxBus {

    /**
     * CopyOnWriteArrayList lets post iterate a tag's list while another thread registers or
     * unregisters.
     */
    private final ConcurrentHashMap<Object, List<FlowableProcessor>> processorMapper = new ConcurrentHashMap<>();

    private RxBus() {
    }

    private static RxBus instance = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public <T> Flowable<T> register(@NonNull Object tag) {
        List<FlowableProcessor> list = processorMapper.get(tag);

        if (null == list) {
            list = new CopyOnWriteArrayList<FlowableProcessor>();
            processorMapper.put(tag, list);
        }

        // toSerialized makes onNext calls arriving from several threads reach this subscriber one
        // at a time.
        FlowableProcessor processor = PublishProcessor.create().toSerialized();
        list.add(processor);
        return (Flowable<T>) processor;
    }

    public RxBus unregister(@NonNull Object tag, @NonNull Flowable<?> observable) {
        if (observable == null) {
            return getInstance();
        }
        List<FlowableProcessor> list = processorMapper.get(tag);

        if (null != list) {
            // Removal is by identity, so the caller must pass back the exact Flowable that
            // register returned.
            list.remove((Processor) observable);
            if (isEmpty(list)) {
                processorMapper.remove(tag);
            }
        }
        return getInstance();
    }

    public void post(@NonNull Object tag, @NonNull Object content) {
        List<FlowableProcessor> list = processorMapper.get(tag);
        // Posting to a tag with no registered processors does nothing.
        if (!isEmpty(list)) {
            for (FlowableProcessor processor : list) {
                processor.onNext(content);
            }
        }
    }

    public static boolean isEmpty(Collection<FlowableProcessor> collection) {
        return collection == null || collection.isEmpty();
    }

}
