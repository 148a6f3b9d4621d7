import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This is the core class for puzzle engine
 * It has methods for drawing, puzzle game behavior.
 */
public final class PuzzleCanvas extends GameCanvas {

    public Random random;
    private int[][][] clues;
    private int cellSize;
    private int boardSize;
    private int offsetY;
    private int offsetX;
    private int cursorCol;
    private int cursorRow;
    private int gridSize;
    public int level;
    public int height;
    public int width;
    public int timer;
    private boolean finished;

    public PuzzleCanvas() {
        super(false);
        this.setFullScreenMode(true);

        width = getWidth();
        height = getHeight();
        // Screens at least 176 wide but under 208 high are laid out as if 208 pixels high, so the
        // board is centred on that height, not the reported one.
        if (width >= 176 && height < 208) {
            height = 208;
        }

        random = new Random(System.currentTimeMillis());
        // The starting level comes from the "seviye" record, while saveGame and loadGame use
        // "Level". It must be 0 to 4 to index Levels.levels.
        level = RecordStorage.loadInt("seviye");// load level
    }

    /**
     * Generates a random number in specified range
     *
     */
    private int randomInRange(int min, int max) {
        // The result lies in min..max inclusive; for 1..9 the modulus is 9.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * This is the core method in game engine
     * This method places random digit to empty cells in table
     * we get our level information from Levels.
     *
     */
    public final void generate() {
        // Dropping the old grid before the gc request lets it be collected before the new array is
        // allocated.
        clues = null;
        System.gc();

        // Level index 0..4 gives grid sides 5 to 9; computeLayout relies on gridSize being level +
        // 5.
        gridSize = Levels.levels[level].length;

        // an extra dimension to keep two values for each slot
        // first value(place 0) is number itself, user entered value is the second value(place 1)
        clues = new int[gridSize][gridSize][2];

        // place random digits to grid
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                if (Levels.levels[level][row][col][0] == 0) {
                    int counter = 1;
                    boolean duplicate = true;

                    // loop until unique value is found
                    while (duplicate) {
                        clues[row][col][0] = randomInRange(1, 9);
                        duplicate = false; // suppose we've found unique value

                        // Only cells already filled, to the left in the same run, are compared.
                        // The scan stops at the first non-number cell, which ends the run.
                        for (int column = col - 1; column != -1; column--) {
                            if (Levels.levels[level][row][column][0] == 0) {
                                if (clues[row][col][0] == clues[row][column][0]) {
                                    duplicate = true; // we haven't found unique value, continue loop
                                    // After 75 rejected draws for one cell the whole grid is
                                    // rebuilt, because the digits already placed in its row and
                                    // column runs may leave no free value.
                                    if (counter != 75) {
                                        counter++;
                                    } else {
                                        // tried 75 times! nothing available? start again
                                        generate();
                                        return;
                                    }
                                    break;
                                }
                            } else { // no need to check further, previous is a sum value
                                break;
                            }
                        }

                        // check if value is still there running vertically
                        if (duplicate == false) {
                            // Runs only once the row check passed, and stops at the cell that
                            // starts the column run.
                            for (int row2 = row - 1; row2 != -1; row2--) {
                                if (Levels.levels[level][row2][col][0] == 0) {
                                    if (clues[row][col][0] == clues[row2][col][0]) {
                                        duplicate = true;
                                        if (counter != 75) {
                                            counter++;
                                        } else {
                                            generate();
                                            return;
                                        }
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } // end of while loop- found unique
                } else {
                    // slot is not a number slot, mark it with -2's and go on
                    clues[row][col][0] = -2;
                    // Sum cells also get -2 here; the sum pass below zeroes the slots it adds
                    // into.
                    clues[row][col][1] = -2;
                }
            } // end of inner for loop
        } // end of outer for loop

        // at last stage, put sum values to table (place 1 for rows, place 0 for columns)
        for (int i = 0; i < gridSize; i++) {
            // prev is the latest sum cell to the left, and each digit adds to its across sum in
            // slot 1. A run of 3, 5, 9 leaves 17 there.
            int prev = 0;
            for (int j = 0; j < gridSize; j++) {
                if (Levels.levels[level][i][j][0] == 0) {
                    clues[i][prev][1] += clues[i][j][0]; // calculate sum
                } else {
                    // Number cells are one-element arrays in Levels, so index 1 is only read after
                    // index 0 was found non-zero.
                    if (Levels.levels[level][i][j][1] == -1) {
                        clues[i][j][1] = 0;     // there is a sum value, reset it to zero
                        // The sum cell comes before its run, so it is zeroed before any of that
                        // run's digits are added.
                        prev = j;       // memorize its place
                    }
                }
            }

            prev = 0;
            for (int j = 0; j < gridSize; j++) {
                // Same pass down column i; down sums go to slot 0 of the sum cell above the run. A
                // cell marked -1 both ways has one slot zeroed by each pass.
                if (Levels.levels[level][j][i][0] == 0) {
                    clues[prev][i][0] += clues[j][i][0]; // calculate sum
                } else {
                    if (Levels.levels[level][j][i][0] == -1) {
                        clues[j][i][0] = 0;
                        prev = j;
                    }
                }
            }
        }

        computeLayout();

        // reset timer
        this.timer = 0;
    }

    /**
     * Calculates position of the items on screen according
     * to screen size. Items are centered.
     *
     */
    private void computeLayout() {

        // calculate cell size( each digit slot)
        cellSize = (width <= height ? this.width : this.height) - 6;
        // With level 0 on a 176x208 screen: (176 - 6) / 5 = 34 pixel cells, a 170 pixel board, and
        // offsets 3 across and 19 down.
        cellSize /= level + 5;  //we have 5 levels (5,6,7,8,9)

        // find board size
        boardSize = cellSize * gridSize;

        // find left and right pad and place table to center
        offsetY = (height - boardSize) / 2;
        offsetX = (width - boardSize) / 2;

        // reset player's cursor
        cursorCol = cursorRow = 0;

        // Clears the finished flag, so both new and loaded games start unsolved.
        finished = false;
    }

    /**
     * Paint method, common for GameCanvas
     *
     */
    public final void paint(Graphics g) {

        // Once finished, only the end message and the Main Menu label are drawn, not the board.
        if (finished) {
            // report user if he is finished
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            if (RecordStorage.loadInt("REGISTER") == 0) {
                g.drawString("FOR FULL VERSION", this.width / 2, (this.height / 2) - 15, Graphics.HCENTER | Graphics.TOP);
                g.drawString("PLEASE REGISTER", this.width / 2, (this.height / 2) + 15, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString("GAME OVER ...", this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.TOP);
            }
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Main Menu", width - 1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.setColor(0xffffff);
            g.fillRect(0, 0, this.width, this.height);

            // draw table
            for (int r = 0; r < gridSize; r++) {
                for (int c = 0; c < gridSize; c++) {
                    // A non-zero first entry marks a sum or blank cell; zero marks a digit slot.
                    if (Levels.levels[level][r][c][0] != 0) {
                        // draw background of slot
                        g.setColor(0xfff513);
                        g.fillRect(offsetX + c * cellSize, offsetY + r * cellSize, cellSize, cellSize);

                        // draw sum values
                        if (Levels.levels[level][r][c][0] == -1 || Levels.levels[level][r][c][1] == -1) {
                            // Digits in a run are distinct, so a sum is at most 45 and two drawn
                            // digits always suffice.
                            if (Levels.levels[level][r][c][0] == -1) {
                                // draw left and bottom digit
                                if (clues[r][c][0] < 10) {
                                    // A one-digit down sum takes the tens position; larger sums
                                    // add the units digit 7 pixels right, one pixel past the 6
                                    // pixel glyph.
                                    drawDownSumDigit(g, offsetX + c * cellSize + 1, offsetY + (r + 1) * cellSize - 1, clues[r][c][0]);
                                } else {
                                    drawDownSumDigit(g, offsetX + c * cellSize + 1, offsetY + (r + 1) * cellSize - 1, clues[r][c][0] / 10);
                                    drawDownSumDigit(g, offsetX + c * cellSize + 7, offsetY + (r + 1) * cellSize - 1, clues[r][c][0] % 10);
                                }
                            }
                            if (Levels.levels[level][r][c][1] == -1) {
                                // draw right and top digit
                                if (clues[r][c][1] < 10) {
                                    // Across sums are right-aligned: units at the right edge, tens
                                    // 7 pixels further left.
                                    drawAcrossSumDigit(g, offsetX + (c + 1) * cellSize - 1, offsetY + r * cellSize + 1, clues[r][c][1]);
                                } else {
                                    drawAcrossSumDigit(g, offsetX + (c + 1) * cellSize - 1, offsetY + r * cellSize + 1, clues[r][c][1] % 10);
                                    drawAcrossSumDigit(g, offsetX + (c + 1) * cellSize - 7, offsetY + r * cellSize + 1, clues[r][c][1] / 10);
                                }
                            }

                            // draw delimiter line; from top left to bottom right
                            g.setColor(0xC3C7C7);
                            g.drawLine(offsetX + c * cellSize, offsetY + r * cellSize, offsetX + (c + 1) * cellSize, offsetY + (r + 1) * cellSize);
                        }
                    } else {
                        // draw slot background, of darker color
                        g.setColor(0xffae00);
                        g.fillRect(offsetX + c * cellSize + 2, offsetY + r * cellSize + 2, cellSize - 3, cellSize - 3);
                        // The entered value 0..9 indexes ImageLoader.images directly; 0 is the
                        // value before any entry and after key 0.
                        g.drawImage(ImageLoader.images[clues[r][c][1]], offsetX + c * cellSize + cellSize / 2 + 1, offsetY + r * cellSize + cellSize / 2 + 1, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }

            // draw lines to cells; between and around
            g.setColor(0xC3C7C7);
            // gridSize + 1 lines each way also close the outer border.
            for (int s = 0; s <= gridSize; s++) {
                g.drawLine(offsetX, offsetY + s * cellSize, offsetX + boardSize, offsetY + s * cellSize);
                g.drawLine(offsetX + s * cellSize, offsetY, offsetX + s * cellSize, offsetY + boardSize);
            }

            // draw cursor
            g.setColor(0x495B9D);
            // Inset one pixel and two pixels smaller so the cursor sits inside the grid lines.
            g.drawRect(offsetX + 1 + cursorCol * cellSize, offsetY + 1 + cursorRow * cellSize, (cellSize - 2), (cellSize - 2));

            // draw menu
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("Menu", width - 1, height - 1, Graphics.BOTTOM | Graphics.RIGHT);

            drawTimer(g);
        }
    }

    /**
     * Keyboard listener
     *
     */
    public synchronized final void keyPressed(int key) {
        if (!finished) {
            switch (key) {
                // -1 and -2 move up and down, -3 and -4 left and right; each wraps to the opposite
                // edge.
                case -1:
                    cursorRow--;
                    if (cursorRow == -1) {
                        cursorRow = gridSize - 1;
                    }
                    break;

                case -2:
                    cursorRow++;
                    if (cursorRow == gridSize) {
                        cursorRow = 0;
                    }
                    break;

                case -3:
                    cursorCol--;
                    if (cursorCol == -1) {
                        cursorCol = gridSize - 1;
                    }
                    break;

                case -4:
                    cursorCol++;
                    if (cursorCol == gridSize) {
                        cursorCol = 0;
                    }
                    break;

                // Digit keys change only number slots and are ignored on sum or blank cells; key 0
                // clears an entry.
                case Canvas.KEY_NUM0:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 0;
                    }
                    break;

                case Canvas.KEY_NUM1:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 1;
                    }
                    break;

                case Canvas.KEY_NUM2:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 2;
                    }
                    break;

                case Canvas.KEY_NUM3:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 3;
                    }
                    break;
                case Canvas.KEY_NUM4:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 4;
                    }
                    break;
                case Canvas.KEY_NUM5:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 5;
                    }
                    break;
                case Canvas.KEY_NUM6:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 6;
                    }
                    break;
                case Canvas.KEY_NUM7:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 7;
                    }
                    break;
                case Canvas.KEY_NUM8:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 8;
                    }
                    break;
                case Canvas.KEY_NUM9:
                    if (Levels.levels[level][cursorRow][cursorCol][0] == 0) {
                        clues[cursorRow][cursorCol][1] = 9;
                    }
                    break;

                // -7 and -6 fall through to the same menu call as -5.
                case -7:

                case -6:

                case -5:
                    AppMidlet.m_Splash.showPauseMenu();
                    // open the menu
                    break;
                default:
                    break;

            }
        } else {
            // check if user is registered
            if (key == -6 || key == -7 || key == -5 || key == Canvas.KEY_NUM5) {
                if (RecordStorage.loadInt("REGISTER") == 0) {
                    AppMidlet.m_Splash.showMainMenu();
                } else {
                    // user is registered, submit the score
                    AppMidlet.m_Splash.scoreScreen.submitScore(timer, level);
                }
            }
        }
    }

    /**
     * Checks the grid if it has been solved
     *
     */
    public final void checkSolved() {
        // Once finished, the grid is not scanned again.
        if (finished) {
            return;
        }

        for (int r = 0; r < gridSize; r++) {
            for (int c = 0; c < gridSize; c++) {
                // Only the generated digits count; another filling with the same sums still
                // returns here.
                if (Levels.levels[level][r][c][0] == 0 && (clues[r][c][0] != clues[r][c][1])) {
                    return;
                }
            }
        }

        finished = true;
    }

    /**
     * Paints the timer; an unregistered game ends at 00:30
     *
     */
    private void drawTimer(Graphics g) {
        String timeStr = "";
        // timer counts seconds, so 95 shows "01:35". Minutes are not capped; 100 minutes shows
        // "100:00".
        int seconds = timer % 60;
        int minutes = timer / 60;
        if (minutes < 10) {
            timeStr = "0" + minutes + ":";
        } else if (minutes >= 10) {
            timeStr = minutes + ":";
        }

        if (seconds < 10) {
            timeStr += "0" + seconds;
        } else if (seconds >= 10) {
            timeStr += seconds;
        }

        // The limit is matched on the formatted text, so it applies when a paint falls within the
        // second showing 00:30.
        if (timeStr.equals("00:30")) {
            if (RecordStorage.loadInt("REGISTER") == 0) {
                this.finished = true;
            }
        }

        g.drawString(timeStr, 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws one digit of a sum value with its bottom left corner at the given point
     *
     */
    private void drawDownSumDigit(Graphics g, int x, int y, int digit) {
        // images[12] is a strip of digits 0 to 9, each 6 by 7 pixels; shifting it left by digit *
        // 6 puts the wanted glyph under the 6x7 clip window.
        g.setClip(x, y - 7, 6, 7);
        g.drawImage(ImageLoader.images[12], x - (digit * 6), y, Graphics.LEFT | Graphics.BOTTOM);
        // Restores a full-screen clip so later drawing is not confined to the glyph window.
        g.setClip(0, 0, this.width, this.height);
    }

    /**
     * Draws one digit of a sum value with its top right corner at the given point
     *
     */
    private void drawAcrossSumDigit(Graphics g, int x, int y, int digit) {
        g.setClip(x - 6, y, 6, 7);
        // Anchored by its right edge, the strip shifts so glyph digit lands in x-6..x; 9 needs no
        // shift.
        g.drawImage(ImageLoader.images[12], x + ((9 - digit) * 6), y, Graphics.RIGHT | Graphics.TOP);
        g.setClip(0, 0, this.width, this.height);
    }

    /**
     * Saves user's actual game
     *
     */
    public final void saveGame() {
        String gameTable = "";
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                // Each cell is stored as "slot0#slot1|" and each row ends in "*"; a digit 3 with
                // nothing entered gives "3#0|". Generated digits and sums are both saved, so
                // loading does not regenerate.
                gameTable += clues[i][j][0] + "#" + clues[i][j][1] + "|";
            }
            gameTable += "*";
        }

        RecordStorage.saveString("Table", gameTable);
        RecordStorage.saveInt("Timer", this.timer);
        // The level sizes the grid on load before the table is parsed.
        RecordStorage.saveInt("Level", this.level);

    }

    /**
     * Loads previously saved game
     *
     *
     * @return true if a saved game was loaded
     */
    public final boolean loadGame() {
        String gameTable = RecordStorage.loadString("Table");
        // An empty string means no saved game.
        if (!gameTable.equals("")) {
            // Level is read first because the grid side comes from it; the table must match that
            // level's size.
            this.level = RecordStorage.loadInt("Level");
            this.gridSize = Levels.levels[level].length;
            clues = new int[this.gridSize][this.gridSize][2];

            String[] tableTokens = RecordStorage.split(gameTable, "*");
            for (int i = 0; i < this.gridSize; i++) {
                String[] rowTokens = RecordStorage.split(tableTokens[i], "|");
                for (int j = 0; j < this.gridSize; j++) {
                    String[] cellTokens = RecordStorage.split(rowTokens[j], "#");
                    clues[i][j][0] = Integer.parseInt(cellTokens[0]);
                    clues[i][j][1] = Integer.parseInt(cellTokens[1]);
                }
            }

            // Resets cursor and finished flag; the timer is restored afterwards.
            computeLayout();

            this.timer = RecordStorage.loadInt("Timer");

            return true;
        }
        return false;
    }
}
