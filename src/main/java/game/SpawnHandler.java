/*
 * Turns string-argument events into game actors, choosing the work by the event name in args[0].
 * "Enemy" builds a stage-dependent formation, hands it to a controller stored in main.enemy, and
 * records the wave sprite name in spriteName. "Player" builds the ship sprite set around that wave
 * sprite and stores it in main.level. The throw events then register bombs and pirates in that
 * Level's lists, while the bar and obstacle events each add a single-sprite actor. collides tests
 * sprite overlap with hit boxes chosen by a type code, using the stage cached by the most recent
 * event.
 */
package game;

import unnamed.AnimatedSprite;
import unnamed.BattleScene;
import unnamed.Boss;
import unnamed.Chaser;
import unnamed.Cannon;
import unnamed.ExplosionEffect;
import unnamed.GameScene;
import unnamed.Grunt;
import unnamed.HitController;
import unnamed.Launcher;
import unnamed.Level;
import unnamed.Listener;
import unnamed.Monster;
import unnamed.Player2;
import unnamed.Actor;

/**
 * One instance keeps state between events through its two fields, so the order in which events
 * reach the same handler affects what "Player" builds and which hit box collides uses.
 */
public final class SpawnHandler extends Listener {

    /**
     * Starts as null, so a "Player" event handled before any "Enemy" event passes null as the wave
     * sprite name.
     */
    private String spriteName;
    /**
     * Starts at 0 until the first event, and 0 % 3 == 0 selects the widest type-6 box in collides.
     */
    private int stage = 0;

    /**
     * args[0] names the event and later entries are parsed with Integer.parseInt, which throws
     * NumberFormatException on non-numeric text. tag is passed to every actor built here, and each
     * branch returns after adding its actor, so one event adds at most one top-level actor.
     */
    @Override
    public final void execute(GameScene scene, String[] args, int tag) {

        // Every event caches the stage so that collides() can choose a hit box for type 6
        // without having a scene.
        stage = scene.stage;
        String kind = args[0];
        if (kind.equals("Player")) {
            // slot counts the sprites stored so far. It ends equal to the array length: six fixed
            // sprites, plus one or two wave sprites.
            int slot = 0;
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            // args[3] to args[5] are actor ids looked up in the scene, not coordinates.
            Actor obstacle = scene.getActor(Integer.parseInt(args[3]));
            Actor speedBar = scene.getActor(Integer.parseInt(args[4]));
            Actor energyBar = scene.getActor(Integer.parseInt(args[5]));
            AnimatedSprite[] sprites;
            // Stages above 6 need one extra slot for the second wave sprite added below.
            if (scene.stage > 6) {
                sprites = new AnimatedSprite[8];
            } else {
                sprites = new AnimatedSprite[7];
            }

            sprites[slot] = new AnimatedSprite(scene, "sprites/shipMain.sif", 30, 100, 0, startX, startY, 0);

            sprites[slot].posX = startX;
            // The ship sits on the bottom of the map, and the sprites after it are placed by
            // fractions of its height.
            sprites[slot].posY = scene.tileMap.mapPixelHeight;
            slot++;
            sprites[slot] = new AnimatedSprite(scene, "sprites/flag.sif", -100, 100, 0, startX, startY, 0);
            sprites[slot].posX = startX;
            // With a ship height of 100, (100 << 3) / 10 = 80, so the flag sits 80 pixels above
            // the bottom.
            sprites[slot].posY = scene.tileMap.mapPixelHeight - (sprites[0].getHeight() << 3) / 10;
            slot++;
            sprites[slot] = new AnimatedSprite(scene, "sprites/purplePirates.sif", 0, 100, 0, startX, startY, 0);
            // The pirates start fully off the left edge, shifted by their own width.
            sprites[slot].posX = -sprites[slot].getWidth();
            sprites[slot].posY = scene.tileMap.mapPixelHeight - sprites[0].getHeight() * 14 / 30;
            slot++;
            sprites[slot] = new AnimatedSprite(scene, "sprites/cannon.sif", 0, 0, 0, startX, startY, 0);
            // sprites[3] is the cannon just created, because slot is 3 here. With a ship width of
            // 200 and a cannon width of 40, x = 60 - 10 = 50.
            sprites[slot].posX = sprites[0].getWidth() * 3 / 10 - sprites[3].getWidth() / 4;
            sprites[slot].posY = scene.tileMap.mapPixelHeight - sprites[0].getHeight() * 18 / 30;
            slot++;
            sprites[slot] = new AnimatedSprite(scene, "sprites/cannon.sif", 0, 100, 0, startX, startY, 0);
            // Same rule with sprites[4], the second cannon, which sits lower (14/30 instead of
            // 18/30 of the ship height).
            sprites[slot].posX = sprites[0].getWidth() * 3 / 10 - sprites[4].getWidth() / 4;
            sprites[slot].posY = scene.tileMap.mapPixelHeight - sprites[0].getHeight() * 14 / 30;
            slot++;
            // The text effect keeps the position its constructor was given.
            sprites[slot] = new AnimatedSprite(scene, "sprites/textEffect.sif", 0, 100, 0, startX, startY, 0);
            slot++;
            // wave sprites: two for the later levels, one otherwise. spriteName is assigned only in
            // the "Enemy" branches, so it holds whatever wave sprite the most recent "Enemy" event
            // chose.
            if (scene.stage > 6) {
                sprites[slot] = new AnimatedSprite(scene, spriteName, 0, 0, 0, 0, 0, 0);
                sprites[slot].posX = scene.tileMap.centerX;
                sprites[slot].posY = scene.tileMap.mapPixelHeight;
                slot++;
                sprites[slot] = new AnimatedSprite(scene, spriteName, 0, 0, 0, 0, 0, 0);
                sprites[slot].posX = 0;
                sprites[slot].posY = scene.tileMap.mapPixelHeight;
                slot++;
            } else {
                sprites[slot] = new AnimatedSprite(scene, spriteName, 20, 0, 0, 0, 0, 0);
                sprites[slot].posX = startX;
                sprites[slot].posY = scene.tileMap.mapPixelHeight;
                slot++;
            }
            // Level stores the ship sprites. It is kept in main.level, where the throw events
            // reach its lists.
            main.level = new Level(scene, sprites, startX, scene.height, obstacle, speedBar, energyBar, 1, tag);
            scene.addActor(main.level);
            return;
        }

        if (kind.equals("Enemy")) {
            // Levels come in groups of three, and each group has its own enemy controller and wave
            // sprite. Within a group, stage % 3 selects the formation size.
            if (scene.stage == 1 || scene.stage == 2 || scene.stage == 3) {
            spriteName = "sprites/waves1.sif";
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            Actor energyBar = scene.getActor(Integer.parseInt(args[3]));
            main.enemy = new BattleScene(scene, new AnimatedSprite[]{
                new AnimatedSprite(scene, "sprites/frog.sif", 0, 100, 0, 0, 0, 0),
                new AnimatedSprite(scene, "sprites/armorFrog.sif", 80, 100, 0, 0, 0, 0),
                new AnimatedSprite(scene, "sprites/cannival1.sif", 0, 100, 0, 0, 0, 0),
                new AnimatedSprite(scene, "sprites/cannival2.sif", 0, 100, 0, 0, 0, 0),
            }, energyBar, 5, tag);
            scene.addActor(main.enemy);
            return;
        }
        // A stage outside 1 to 15 matches no group, so an "Enemy" event adds nothing and leaves
        // main.enemy as it was.
        if (scene.stage == 4 || scene.stage == 5 || scene.stage == 6) {
            int slot = 0;
            spriteName = "sprites/waves5.sif";
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            Actor energyBar = scene.getActor(Integer.parseInt(args[3]));
            AnimatedSprite[] sprites;
            // Sizes match the sprites filled below: stage 6 has 2 + 2 + 1 = 5, stage 5 has 2 + 2 =
            // 4, and stage 4 has only the first 2.
            if (scene.stage % 3 == 0) {
                sprites = new AnimatedSprite[5];
            } else if (scene.stage % 3 == 2) {
                sprites = new AnimatedSprite[4];
            } else {
                sprites = new AnimatedSprite[2];
            }
            // slot++ stores at the old index, so slot - 1 on the next lines refers to the sprite
            // just created.
            sprites[slot++] = new AnimatedSprite(scene, "sprites/cannival2.sif", 0, 100, 0, 0, 0, 0);
            sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 1].getWidth() * 3;
            // Rows are whole twentieths of the height, because the division happens before the
            // multiplication. With height 360, 360 / 20 * 18 = 324. Ground heights of 348 and
            // above use rows one step lower.
            if (scene.height >= 348) {
                sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 18;
            } else {
                sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 16;
            }

            sprites[slot++] = new AnimatedSprite(scene, "sprites/cannival1.sif", 0, 100, 0, 0, 0, 0);
            sprites[slot - 1].posX = scene.tileMap.centerX;
            if (scene.height >= 348) {
                sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 19;
            } else {
                sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 18;
            }

            // In the larger formations the first two sprites move down one row to make room. With
            // height 360, sprites[0] goes to offsetY + 342 and sprites[1] to offsetY + 360.
            if (scene.stage % 3 == 0 || scene.stage % 3 == 2) {
                if (scene.height >= 348) {
                    sprites[0].posY = scene.tileMap.offsetY + (scene.height / 20) * 19;
                    sprites[1].posY = scene.tileMap.offsetY + (scene.height);
                } else {
                    sprites[0].posY = scene.tileMap.offsetY + (scene.height / 20) * 18;
                    sprites[1].posY = scene.tileMap.offsetY + (scene.height / 20) * 19;
                }

                sprites[slot++] = new AnimatedSprite(scene, "sprites/creatureBlue.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 1].getWidth() / 2;
                if (scene.height >= 348) {
                    sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 17;
                } else {
                    sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 16;
                }

                // This creature sits one row below the blue creature, on both sides of the 348
                // threshold.
                sprites[slot++] = new AnimatedSprite(scene, "sprites/earthBlueCreature.sif", 0, 100, 0, 0, 0, 0);
                // Index slot - 2 is the blue creature just placed, so this sprite is offset by three
                // quarters of that creature's width.
                sprites[slot - 1].posX = scene.tileMap.centerX - (sprites[slot - 2].getWidth() * 3) / 4;
                if (scene.height >= 348) {
                    sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 18;
                } else {
                    sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 17;
                }
            }

            if (scene.stage % 3 == 0) {
                sprites[slot++] = new AnimatedSprite(scene, "sprites/armorBlueCreature.sif", 10, 90, 0, 0, 0, 0);
                // Index slot - 3 is the blue creature again, two slots back from this one.
                sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 3].getWidth() / 2;
                if (scene.height >= 348) {
                    sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 16;
                } else {
                    sprites[slot - 1].posY = scene.tileMap.offsetY + (scene.height / 20) * 15;
                }
            }

            // The Boss controller receives the formation together with the energy bar actor.
            main.enemy = new Boss(scene, sprites, energyBar, 5, tag);
            scene.addActor(main.enemy);
            return;
        }
        if (scene.stage == 7 || scene.stage == 8 || scene.stage == 9) {
            int slot = 0;
            spriteName = "sprites/waves3.sif";
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            Actor energyBar = scene.getActor(Integer.parseInt(args[3]));
            AnimatedSprite[] sprites;
            // Level 9 gets 3 slots. For the others, stage % 3 + 1 gives 2 for level 7 and 3
            // for level 8, which matches the ship, the zombie and the optional second zombie.
            if (scene.stage % 3 == 0) {
                sprites = new AnimatedSprite[3];
            } else {
                sprites = new AnimatedSprite[scene.stage % 3 + 1];
            }
            // The enemy ship anchors this formation, and both zombies are placed from its position
            // and size.
            sprites[slot++] = new AnimatedSprite(scene, "sprites/shipEnemy.sif", 100, 100, 0, 0, 0, 0);
            sprites[slot - 1].posX = scene.tileMap.centerX;
            sprites[slot - 1].posY = scene.tileMap.mapPixelHeight;

            sprites[slot++] = new AnimatedSprite(scene, "sprites/zombie2.sif", 0, 100, 0, 0, 0, 0);
            // zombie2 sits one ship width left of the ship and half a ship height above it.
            sprites[slot - 1].posX = sprites[slot - 2].posX - sprites[slot - 2].getWidth();
            sprites[slot - 1].posY = sprites[slot - 2].posY - sprites[slot - 2].getHeight() / 2;

            if (scene.stage % 3 == 0 || scene.stage % 3 == 2) {
                sprites[slot++] = new AnimatedSprite(scene, "sprites/zombie1.sif", 0, 100, 0, 0, 0, 0);
                // slot - 3 is the ship, since slot is 3 after the increment. zombie1 therefore
                // shares the ship's x and the same y as zombie2.
                sprites[slot - 1].posX = sprites[slot - 3].posX;
                sprites[slot - 1].posY = sprites[slot - 3].posY - sprites[slot - 3].getHeight() / 2;
            }
            main.enemy = new Cannon(scene, sprites, energyBar, 5, tag);
            scene.addActor(main.enemy);
            return;
        }
        if (scene.stage == 10 || scene.stage == 11 || scene.stage == 12) {
            int slot = 0;
            spriteName = "sprites/waves4.sif";
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            Actor energyBar = scene.getActor(Integer.parseInt(args[3]));
            AnimatedSprite[] sprites = null;
            // Each of the three remainders assigns an array, so sprites is never null below. Stage
            // 10 gets 2, stage 11 gets 3, and stage 12 gets 4.
            if (scene.stage % 3 == 0) {
                sprites = new AnimatedSprite[4];
            } else if (scene.stage % 3 == 1) {
                sprites = new AnimatedSprite[2];
            } else if (scene.stage % 3 == 2) {
                sprites = new AnimatedSprite[3];
            }
            if (scene.stage % 3 == 1) {
                // Every castle is centred on centerX by subtracting half its width.
                sprites[slot++] = new AnimatedSprite(scene, "sprites/castle1.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 1].getWidth() / 2;
                // mapPixelHeight is divided by 16 before multiplying, so the castle line is rounded
                // down to a sixteenth. With 300, 300 / 16 * 14 = 252.
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14;

                sprites[slot++] = new AnimatedSprite(scene, "sprites/knight.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX;
                // Knights stand 4 pixels above the castle line.
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14 - 4;
            } else if (scene.stage % 3 == 2) {
                sprites[slot++] = new AnimatedSprite(scene, "sprites/castle2.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 1].getWidth() / 2;
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14;

                sprites[slot++] = new AnimatedSprite(scene, "sprites/knight.sif", 0, 100, 0, 0, 0, 0);
                // This knight's position uses the castle width (slot - 2) and its own width, doubled
                // by the shift.
                sprites[slot - 1].posX = scene.tileMap.centerX - (sprites[slot - 2].getWidth()) + ((sprites[slot - 1].getWidth()) << 1);
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14 - sprites[slot - 1].getHeight() / 2 - 4;

                sprites[slot++] = new AnimatedSprite(scene, "sprites/knight.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX;
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14 - 4;
            } else if (scene.stage % 3 == 0) {
                sprites[slot++] = new AnimatedSprite(scene, "sprites/castle.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 1].getWidth() / 2;
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14;

                sprites[slot++] = new AnimatedSprite(scene, "sprites/knightF.sif", 0, 100, 0, 0, 0, 0);
                // The front knight stands left of centre by half the castle width plus half its
                // own width.
                sprites[slot - 1].posX = scene.tileMap.centerX - (sprites[slot - 2].getWidth()) / 2 - (sprites[slot - 1].getWidth() / 2);
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14 - sprites[slot - 1].getHeight() / 2 - 4;

                sprites[slot++] = new AnimatedSprite(scene, "sprites/knight.sif", 0, 100, 0, 0, 0, 0);
                // slot - 3 is the castle, and the y uses the height of knightF (slot - 2) without
                // the 4-pixel lift.
                sprites[slot - 1].posX = scene.tileMap.centerX - (sprites[slot - 3].getWidth());
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14 - sprites[slot - 2].getHeight() / 2;

                sprites[slot++] = new AnimatedSprite(scene, "sprites/knight.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX;
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight / 16 * 14 - 4;
            }
            main.enemy = new HitController(scene, sprites, energyBar, 5, tag);
            scene.addActor(main.enemy);
            return;
        }
        if (scene.stage == 13 || scene.stage == 14 || scene.stage == 15) {
            int slot = 0;
            spriteName = "sprites/waves2.sif";
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            Actor energyBar = scene.getActor(Integer.parseInt(args[3]));
            AnimatedSprite[] sprites;
            // stage % 3 gives 1 sprite for stage 13 and 2 for stage 14, while stage 15 needs the
            // explicit 3.
            if (scene.stage % 3 != 0) {
                sprites = new AnimatedSprite[scene.stage % 3];
            } else {
                sprites = new AnimatedSprite[3];
            }
            sprites[slot++] = new AnimatedSprite(scene, "sprites/creatureStoneX.sif", 0, 100, 0, 0, 0, 0);
            sprites[slot - 1].posX = scene.tileMap.centerX;
            // All stone creatures share one y, the map height minus the scene height. Only their x
            // differs.
            sprites[slot - 1].posY = scene.tileMap.mapPixelHeight - scene.height;

            if (scene.stage % 3 == 0 || scene.stage % 3 == 2) {
                sprites[slot++] = new AnimatedSprite(scene, "sprites/creatureStoneX.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX - sprites[slot - 1].getWidth();
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight - scene.height;
            }

            if (scene.stage % 3 == 0) {
                sprites[slot++] = new AnimatedSprite(scene, "sprites/armorStoneCreatureX.sif", 0, 100, 0, 0, 0, 0);
                sprites[slot - 1].posX = scene.tileMap.centerX;
                sprites[slot - 1].posY = scene.tileMap.mapPixelHeight - scene.height;
            }
            // The Chaser controller receives the formation together with the energy bar actor.
            main.enemy = new Chaser(scene, sprites, energyBar, 5, tag);
            scene.addActor(main.enemy);
            return;
        }
    }

        // The throw events read main.level.parts, so the "Player" event must
        // already have run in this scene.
        if (kind.equals("ThrowCannonBall")) {
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]), startY = Integer.parseInt(args[2]);
            // The value passes through int and then Byte.parseByte, which throws
            // NumberFormatException outside -128 to 127.
            byte type = Byte.parseByte(String.valueOf(Integer.parseInt(args[3])));
            AnimatedSprite[] sprites = new AnimatedSprite[2];
            switch (type) {
                case 1:
                    sprites[0] = new AnimatedSprite(scene, "sprites/bombRed.sif", 70, -50, 0, -20, -20, 0);
                    break;
                case 2:
                    sprites[0] = new AnimatedSprite(scene, "sprites/bombBlue.sif", 70, -50, 0, -20, -20, 0);
                    break;
                case 3:
                    sprites[0] = new AnimatedSprite(scene, "sprites/bombYellow.sif", 70, -50, 0, -20, -20, 0);
                    break;
                case 4:
                    sprites[0] = new AnimatedSprite(scene, "sprites/bombRedX.sif", 70, -50, 0, -20, -20, 0);
                    break;
                default:
                    break;
            }
            // sprites[1] is the explosion that belongs with the bomb. It is created at the origin
            // with no position set here.
            sprites[1] = new AnimatedSprite(scene, "sprites/explosion.sif", 0, 0, 0, 0, 0, 0);
            // The bomb starts left of the screen by the width of level part 2.
            sprites[0].posX = -main.level.parts[2].getWidth();
            // With a part 0 height of 96 and a bomb height of 30, y = mapPixelHeight - 60 - 10 =
            // mapPixelHeight - 70.
            sprites[0].posY = scene.tileMap.mapPixelHeight - (main.level.parts[0].getHeight() * 15) / 24 - sprites[0].getHeight() / 3;
            Grunt bomb = new Grunt(sprites, type, 2, tag);
            scene.addActor(bomb);
            // The bomb is added both to the scene and to level.bombs, so it is updated as an actor
            // and also reachable through the Level.
            main.level.bombs.addElement(bomb);
            return;
        }

        if (kind.equals("ThrowSmartPirate")) {
            int slot = 0;
            StageScreen main = (StageScreen) scene;
            int startX = Integer.parseInt(args[1]), startY = Integer.parseInt(args[2]);
            // Same parsing as the cannon ball type: 1 to 3 choose a colour.
            byte type = Byte.parseByte(String.valueOf(Integer.parseInt(args[3])));
            AnimatedSprite[] sprites = new AnimatedSprite[1];
            switch (type) {
                case 1:
                    sprites[slot++] = new AnimatedSprite(scene, "sprites/turquoisePirates.sif", 0, 100, 0, 0, 100, 0);
                    // x is 3/10 of the part 0 width, minus the part 3 width and a quarter of the
                    // pirate's own width. With widths 200, 40 and 20, x = 60 - 40 - 5 = 15.
                    sprites[slot - 1].posX = main.level.parts[0].getWidth() * 3 / 10 - main.level.parts[3].getWidth() - sprites[slot - 1].getWidth() / 4;
                    sprites[slot - 1].posY = scene.tileMap.mapPixelHeight - main.level.parts[0].getHeight() * 7 / 20;
                    break;
                case 2:
                    sprites[slot++] = new AnimatedSprite(scene, "sprites/greenPirates.sif", 0, 100, 0, 0, 100, 0);
                    sprites[slot - 1].posX = main.level.parts[0].getWidth() * 3 / 10 - main.level.parts[3].getWidth() - sprites[slot - 1].getWidth() / 4;
                    // (h << 3) / 20 is 8/20 of the part 0 height. With h = 100 this gives 40,
                    // against 35 for case 1 and 2600 / 60 = 43 for case 3.
                    sprites[slot - 1].posY = scene.tileMap.mapPixelHeight - (main.level.parts[0].getHeight() << 3) / 20;
                    break;
                case 3:
                    sprites[slot++] = new AnimatedSprite(scene, "sprites/yellowPirates.sif", 0, 100, 0, 0, 100, 0);
                    // The yellow pirate does not subtract a quarter of its own width, unlike the
                    // other two.
                    sprites[slot - 1].posX = main.level.parts[0].getWidth() * 3 / 10 - main.level.parts[3].getWidth();
                    sprites[slot - 1].posY = scene.tileMap.mapPixelHeight - main.level.parts[0].getHeight() * 26 / 60;
                    break;
                default:
                    break;
            }
            Monster pirate = new Monster(scene, sprites, type, 2, tag);
            scene.addActor(pirate);
            // As with bombs, the pirate is added to both the scene and level.pirates.
            main.level.pirates.addElement(pirate);
            return;
        }

        if (kind.equals("SpeedBar")) {
            int startX = Integer.parseInt(args[1]);
            // The bar's position comes from scene.width / 2 and mapPixelHeight, not from the
            // parsed args.
            scene.addActor(new Launcher(new AnimatedSprite[]{
                new AnimatedSprite(scene, "sprites/speedBar.sif", 0, 100, 0, scene.width / 2, scene.tileMap.mapPixelHeight, 0),}, 6, tag));
            return;
        }

        if (kind.equals("Energy")) {
            int startX = Integer.parseInt(args[1]);
            // The energy bar sprite goes to an ExplosionEffect actor with code 7.
            scene.addActor(new ExplosionEffect(new AnimatedSprite[]{
                new AnimatedSprite(scene, "sprites/healtyBar.sif", 100, -100, 0, 0, 0, 0),}, 7, tag));
            return;
        }

        if (kind.equals("Obstacle")) {
            int startX = Integer.parseInt(args[1]);
            int startY = Integer.parseInt(args[2]);
            AnimatedSprite[] sprites;
            // Stages 4 and 7 get the goldenfish, and every other stage gets the parrot.
            if (scene.stage != 4 && scene.stage != 7) {
                sprites = new AnimatedSprite[]{
                    new AnimatedSprite(scene, "sprites/crazyParrot.sif", 0, 0, 0, 0, 0, 0),};
            } else {
                sprites = new AnimatedSprite[]{
                    new AnimatedSprite(scene, "sprites/goldenfish.sif", 0, 0, 0, 0, 0, 0),};
            }
            scene.addActor(new Player2(scene, sprites, 8, tag));
            return;
        }

    }

    /**
     * Types 1, 2 and 3 are one-sided: they need sprite2 at or right of and at or below sprite1
     * (both differences are 0 or more). Type 6 is symmetric through Math.abs. Any other type
     * returns false.
     */
    public final boolean collides(AnimatedSprite sprite1, AnimatedSprite sprite2, int type) {
        switch (type) {
            case 3:
                // (w2 << 1) / 10 is a fifth of sprite2's width. With w2 = 50 and w1 = 20, dx may
                // be up to 10 + 10 = 20.
                if (sprite2.posX - sprite1.posX >= 0 && sprite2.posX - sprite1.posX <= (((sprite2.getWidth()) << 1) / 10) + (sprite1.getWidth() / 2)
                        && sprite2.posY - sprite1.posY >= 0 && sprite2.posY - sprite1.posY <= sprite2.getHeight() + sprite1.getHeight() / 2) {
                    return true;
                }
                break;
            case 1:
                // With widths 40 and 20, dx may be up to 20 + 10 = 30, and dy up to sprite2's full
                // height plus half of sprite1's.
                if (sprite2.posX - sprite1.posX >= 0 && sprite2.posX - sprite1.posX <= (sprite2.getWidth() / 2) + (sprite1.getWidth() / 2)
                        && sprite2.posY - sprite1.posY >= 0 && sprite2.posY - sprite1.posY <= sprite2.getHeight() + sprite1.getHeight() / 2) {
                    return true;
                }
                break;
            case 2:
                if (sprite2.posX - sprite1.posX >= 0 && sprite2.posX - sprite1.posX <= (sprite2.getWidth())
                        + (sprite1.getWidth() / 2) - 12
                        && sprite2.posY - sprite1.posY >= 0 && sprite2.posY - sprite1.posY <= (sprite2.getHeight() / 2) + sprite1.getHeight() / 2) {
                    return true;
                }
                if (sprite2.posX - sprite1.posX >= 0 && sprite2.posX - sprite1.posX <= 10
                        && sprite2.posY - sprite1.posY >= 0 && sprite2.posY - sprite1.posY <= sprite2.getHeight() + sprite1.getHeight() / 2) {
                    return true;
                }
                break;
            case 6:
                // stage is the value cached by execute, not read from a scene. Remainders 1 and 2
                // use the same box.
                if (stage % 3 == 1) {
                    if (Math.abs(sprite2.posX - sprite1.posX) <= (sprite2.getWidth() / 6) + (sprite1.getWidth() / 2)
                            && Math.abs(sprite2.posY - sprite1.posY) <= sprite2.getHeight() + sprite1.getHeight() / 2) {
                        return true;
                    }
                } else if (stage % 3 == 2) {
                    if (Math.abs(sprite2.posX - sprite1.posX) <= (sprite2.getWidth() / 6) + (sprite1.getWidth() / 2)
                            && Math.abs(sprite2.posY - sprite1.posY) <= sprite2.getHeight() + sprite1.getHeight() / 2) {
                        return true;
                    }
                } else if (stage % 3 == 0) {
                    // Remainder 0 is wider. With w2 = 90, 90 / 18 * 7 = 35 against 90 / 6 = 15 for
                    // the other stages.
                    if (Math.abs(sprite2.posX - sprite1.posX) <= (sprite2.getWidth() / 18 * 7) + (sprite1.getWidth() / 2)
                            && Math.abs(sprite2.posY - sprite1.posY) <= sprite2.getHeight() + sprite1.getHeight() / 2) {
                        return true;
                    }
                }
                break;
        }
        // Misses and any unhandled type code reach this line.
        return false;
    }

}
