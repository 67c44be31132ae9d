package ru.ZalteVio.XAdES;

/**
 * Ключ атрибута XAdES в упорядоченной карте: имя атрибута и его порядковый номер среди атрибутов с
 * тем же именем. Ключи упорядочены по имени, затем по номеру.
 */
public final class AttributeKey implements Comparable<AttributeKey> {

    private final String name;
    private final int index;

    public AttributeKey(String name, int index) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(AttributeKey other) {
        int byName = name.compareTo(other.name);
        return byName != 0 ? byName : Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeKey && compareTo((AttributeKey) o) == 0;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + index;
    }

    @Override
    public String toString() {
        return name + "[" + index + "]";
    }
}
