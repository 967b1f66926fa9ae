/*
 * Every Impl class of the context model reaches these operations through two layers:
 * KMFContainerImpl gives the shared bodies, such as path, delete, the read-only flags and deep
 * equality, and each element's Internal interface gives the key, the contained elements,
 * modelEquals, findByPath and reflexiveMutator.
 */
package org.dorbevio.context.container;

/**
 * What every element of the context model offers. Written in Java so that each element's default
 * bodies may take its strings as nullable or not.
 */
public interface KMFContainer {

    KMFContainer eContainer();

    String getRefInParent();

    String path();

    void delete();

    boolean isReadOnly();

    boolean isRecursiveReadOnly();

    void setInternalReadOnly();

    void setRecursiveReadOnly();

    String internalGetKey();

    boolean modelEquals(Object obj);

    boolean deepModelEquals(Object obj);

    Iterable<KMFContainer> containedElements();

    Iterable<KMFContainer> containedAllElements();

    Object findByPath(String query);

    <A> A findByPath(String query, Class<A> clazz);

    void reflexiveMutator(String mutatorType, String refName, Object value);
}
