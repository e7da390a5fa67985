/*
 * Marker type for the Runnables accepted by TaskEngine.execute; it adds no methods.
 */
package com.braroto.sdk.base.task;

public interface Task extends Runnable {}
