package me.nortato.library.other.helpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductModifier;

/**
 * The modifiers chosen for a product, kept per category in the order they were chosen.
 */
public class ModifierHolder {

    private LinkedHashMap<ModifierCategory, List<ProductModifier>> modifiers = new LinkedHashMap<>();

    public void addModifier(ModifierCategory category, ProductModifier modifier) {
        List<ProductModifier> categoryModifiers = modifiers.get(category);
        if (categoryModifiers == null) {
            categoryModifiers = new ArrayList<>();
            modifiers.put(category, categoryModifiers);
        }
        // A single-choice category (a maximum of one, see ModifierCategoryLayout) swaps its choice.
        if (category.getMaxSelection() <= 1) {
            categoryModifiers.clear();
        }
        if (!categoryModifiers.contains(modifier)) {
            categoryModifiers.add(modifier);
        }
    }

    public void removeModifier(ModifierCategory category, ProductModifier modifier) {
        List<ProductModifier> categoryModifiers = modifiers.get(category);
        if (categoryModifiers != null) {
            categoryModifiers.remove(modifier);
        }
    }

    /**
     * Every chosen modifier, category by category.
     */
    public List<ProductModifier> getModifiers() {
        List<ProductModifier> all = new ArrayList<>();
        for (List<ProductModifier> categoryModifiers : modifiers.values()) {
            all.addAll(categoryModifiers);
        }
        return all;
    }
}
