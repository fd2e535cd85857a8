package veldator.junglympics;

/**
 * Scene class ids to sprite sheet names (name + ".ajo"); 0 has no sheet, 1 and 2 take the animal's.
 */
final class EntityTypes {
    /**
     * Order matters: a name's index is its scene class id.
     */
    static final String[] names = {
        "TrailerCamera", "player_1", "player_2", "hurdle"
    };
}
