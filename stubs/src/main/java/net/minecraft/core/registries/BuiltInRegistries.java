// Stand-in for the game's item registry (the game is not served here): a plain list of vanilla
// item ids, minecraft:air first, each with its own Item.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Unlike the game's registry, this one holds only the ids listed here, and each Item made for them
 * knows nothing but its maximum stack size.
 */
public final class BuiltInRegistries {
    private static final String VANILLA_ITEMS = """
            air stone granite polished_granite diorite polished_diorite andesite polished_andesite deepslate
            cobbled_deepslate polished_deepslate calcite tuff dripstone_block grass_block dirt coarse_dirt podzol
            rooted_dirt mud cobblestone mossy_cobblestone oak_planks spruce_planks birch_planks jungle_planks
            acacia_planks dark_oak_planks mangrove_planks cherry_planks bamboo_planks crimson_planks warped_planks
            oak_log spruce_log birch_log jungle_log acacia_log dark_oak_log mangrove_log cherry_log sand red_sand
            gravel coal_ore iron_ore copper_ore gold_ore redstone_ore emerald_ore lapis_ore diamond_ore
            deepslate_iron_ore deepslate_diamond_ore coal_block raw_iron_block raw_copper_block raw_gold_block
            iron_block copper_block gold_block diamond_block emerald_block lapis_block redstone_block
            netherite_block glass sandstone red_sandstone white_wool black_wool bricks bookshelf obsidian ice
            packed_ice snow_block clay netherrack soul_sand soul_soil basalt blackstone glowstone stone_bricks
            mossy_stone_bricks end_stone quartz_block prismarine sea_lantern terracotta amethyst_block
            crafting_table furnace chest barrel stonecutter torch ladder rail stone_slab cobblestone_slab
            stone_brick_slab oak_slab stone_stairs cobblestone_stairs stone_brick_stairs oak_stairs
            cobblestone_wall oak_fence oak_door coal charcoal diamond emerald lapis_lazuli quartz iron_ingot
            copper_ingot gold_ingot netherite_ingot raw_iron raw_copper raw_gold iron_nugget gold_nugget redstone
            stick bowl string feather gunpowder wheat_seeds wheat bread apple carrot potato baked_potato beetroot
            flint leather bone bone_meal sugar_cane paper book slime_ball egg ender_pearl blaze_rod rotten_flesh
            spider_eye arrow shulker_shell shulker_box white_shulker_box orange_shulker_box magenta_shulker_box
            light_blue_shulker_box yellow_shulker_box lime_shulker_box pink_shulker_box gray_shulker_box
            light_gray_shulker_box cyan_shulker_box purple_shulker_box blue_shulker_box brown_shulker_box
            green_shulker_box red_shulker_box black_shulker_box""";
    public static final ItemRegistry ITEM = new ItemRegistry();
    public static final Item AIR = ITEM.getOptional(Identifier.fromNamespaceAndPath("minecraft", "air")).orElseThrow();

    public static final class ItemRegistry {
        private final Map<Identifier, Item> byId = new LinkedHashMap<>();
        private final Map<Item, Identifier> byItem = new LinkedHashMap<>();

        private ItemRegistry() {
            for (String path : VANILLA_ITEMS.split("\\s+")) {
                // Shulker boxes stack to one, as in the game.
                Item item = new Item(path.endsWith("shulker_box") ? 1 : 64);
                Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
                this.byId.put(id, item);
                this.byItem.put(item, id);
            }
        }

        /** Unknown items get the default key, minecraft:air. */
        public Identifier getKey(Item item) {
            return this.byItem.getOrDefault(item, this.byItem.get(AIR));
        }

        public Optional<Item> getOptional(Identifier id) {
            return Optional.ofNullable(this.byId.get(id));
        }

        public Set<Identifier> keySet() {
            return this.byId.keySet();
        }
    }
}
