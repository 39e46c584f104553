/*
 * Map kept as a singly linked chain of Node entries from head to tail, with size counted by put.
 * Every put scans the chain, so it costs time linear in the size; a repeated key only replaces its
 * value and keeps its first place. The entry, key and value views are made fresh on each call and
 * all read the same head and size fields, so they reflect later puts. Nothing in the class unlinks
 * a node, so the map only grows or has values replaced.
 */
package app;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * An insertion-ordered map. Its keySet() and values() are views walked by ChainIterator and
 * ValueIterator.
 */
final class NodeMap<K, V> extends AbstractMap<K, V> {
    private Node<K, V> head;
    private Node<K, V> tail;
    private int size;

    @Override
    public V put(K key, V value) {
        // Objects.equals lets null be a key as well.
        for (Node<K, V> node = head; node != null; node = node.next) {
            if (Objects.equals(node.key, key)) {
                // Returns the replaced value and leaves size unchanged.
                return node.setValue(value);
            }
        }
        Node<K, V> node = new Node<K, V>(key, value);
        // An empty map has a null tail; the first node becomes both head and tail.
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        size++;
        return null;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new NodeIterator<Map.Entry<K, V>>() {
                    @Override
                    public Map.Entry<K, V> next() {
                        return nextEntry();
                    }
                };
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Override
    public Set<K> keySet() {
        return new KeyView();
    }

    @Override
    public Collection<V> values() {
        return new ValueView();
    }

    /**
     * Node is both the chain link and the entry handed out by iteration, so setValue on an entry
     * writes into the map.
     */
    static final class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        V value;
        Node<K, V> next;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }

    /**
     * Walks the entries in insertion order. Subclasses choose what next() yields.
     */
    abstract class NodeIterator<T> implements Iterator<T> {
        /**
         * Starts from head as it is when the iterator is made; a node put during the walk is
         * linked after tail and is reached if the walk has not yet ended.
         */
        private Node<K, V> nextNode = head;

        @Override
        public final boolean hasNext() {
            return nextNode != null;
        }

        /**
         * Shared by subclasses' next(); past the end it throws NoSuchElementException, as Iterator
         * requires.
         */
        final Node<K, V> nextEntry() {
            if (nextNode == null) {
                throw new NoSuchElementException();
            }
            Node<K, V> node = nextNode;
            nextNode = node.next;
            return node;
        }
    }

    final class KeyView extends AbstractSet<K> {
        final NodeMap<K, V> outer = NodeMap.this;

        @Override
        @SuppressWarnings("unchecked")
        public Iterator<K> iterator() {
            return new ChainIterator(this);
        }

        @Override
        public int size() {
            return size;
        }
    }

    final class ValueView extends AbstractCollection<V> {
        final NodeMap<K, V> outer = NodeMap.this;

        @Override
        @SuppressWarnings("unchecked")
        public Iterator<V> iterator() {
            return new ValueIterator(this);
        }

        @Override
        public int size() {
            return size;
        }
    }
}
