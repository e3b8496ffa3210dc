package com.google.common.collect;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;

import java.util.Collection;
import java.util.Map;

/**
 * This class contains static utility methods that operate on or return objects
 * of type {@code Map}.
 */
@GwtCompatible(emulated = true)
public final class Maps {

	/** An implementation of {@link Map#equals}. */
	static boolean equalsImpl(Map<?, ?> map, Object object) {
		if(map == object) {
			return true;
		}
		// A null or non-Map argument fails this test and gives false.
		if(object instanceof Map) {
			Map<?, ?> o = (Map<?, ?>)object;
			return map.entrySet().equals(o.entrySet());
		}
		return false;
	}

	/**
	 * Single shared instances; the raw casts below hold because apply only reads the key or value
	 * and returns it unchanged.
	 */
	private static enum EntryFunction implements Function<Map.Entry<?, ?>, Object> {
		KEY {
			@Override
			public Object apply(Map.Entry<?, ?> entry) {
				return entry.getKey();
			}
		},
		VALUE {
			@Override
			public Object apply(Map.Entry<?, ?> entry) {
				return entry.getValue();
			}
		};
	}

	/** Returns a {@link Function} that returns the value of any given entry. */
	@SuppressWarnings("unchecked")
	static <V> Function<Map.Entry<?, V>, V> valueFunction() {
		return (Function)EntryFunction.VALUE;
	}

	/** Returns a {@link Function} that returns the key of any given entry. */
	@SuppressWarnings("unchecked")
	static <K> Function<Map.Entry<K, ?>, K> keyFunction() {
		return (Function)EntryFunction.KEY;
	}

	/** An implementation of {@link Map#toString}. */
	static String toStringImpl(Map<?, ?> map) {
		StringBuilder sb = Collections2.newStringBuilderForCollection(map.size());
		sb.append('{');
		boolean first = true;
		// Entries appear in entry-set order, e.g. "{a=1, b=2}"; an empty map gives "{}".
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if(!first) sb.append(", ");
			first = false;
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.append('}').toString();
	}

	/** Maps each element of the collection to its position in iteration order. */
	static <E> ImmutableMap<E, Integer> indexMap(Collection<E> list) {
		final ImmutableMap.Builder<E, Integer> builder = new ImmutableMap.Builder<E, Integer>(list.size());
		int i = 0;
		for (E e : list) {
			builder.put(e, i++);
		}
		return builder.build();
	}
}
