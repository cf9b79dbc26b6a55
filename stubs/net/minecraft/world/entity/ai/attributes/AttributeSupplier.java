// Stand-in for Minecraft's AttributeSupplier (the game is not available here): an entity type's attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public final class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = values; }

    public double getValue(Holder<Attribute> a) {
        Double v = values.get(a);
        if (v == null) throw new IllegalArgumentException("Attribute " + a.value() + " is absent");
        return v;
    }

    public static final class Builder {
        private final Map<Holder<Attribute>, Double> values = new HashMap<>();

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(new HashMap<>(values)); }
    }
}
