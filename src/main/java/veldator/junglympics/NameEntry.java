/*
 * Edits a seven-character name, stored as indices into a 27-entry alphabet where 0 is a space and
 * 1..26 are A–Z. parseName() turns a string into these indices. nextChar() and prevChar() cycle
 * the letter at the static editSlot, and nextSlot() and prevSlot() move editSlot within 0..6 while
 * shifting the on-screen arrow of the selected character by 12 pixels. The constructor resets the
 * five default names, each padded to seven characters.
 */
package veldator.junglympics;

public final class NameEntry {

    private short[] charIndices = null;
    public static StringBuffer lionName;
    public static StringBuffer gorillaName;
    public static StringBuffer rhinoName;
    public static StringBuffer pandaName;
    public static StringBuffer zebraName;
    public static String[] playerNames = {"", "", "", "", ""};
    public static int[] rowOffsets = new int[]{155, 135, 145, 145, 145};
    public static short state = 0;
    public char[] alphabet = new char[]{
        ' ',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F',
        'G',
        'H',
        'I',
        'J',
        'K',
        'L',
        'M',
        'N',
        'O',
        'P',
        'Q',
        'R',
        'S',
        'T',
        'U',
        'V',
        'W',
        'X',
        'Y',
        'Z',};
    public static int editSlot = 0;
    public int charIndex = 0;

    public NameEntry() {
        charIndices = new short[7];

        lionName = new StringBuffer("LION   ");
        gorillaName = new StringBuffer("GORILLA");
        rhinoName = new StringBuffer("RHINO  ");
        pandaName = new StringBuffer("PANDA  ");
        zebraName = new StringBuffer("ZEBRA  ");
    }

    /**
     * Positions past the end of the string, a null string or characters not in the alphabet all
     * become 0. For example, "LION" gives 12, 9, 15, 14, 0, 0, 0.
     */
    public final void parseName(String newName) {

        try {
            short count;
            for (count = 0; count < 7; count++) {

                for (short i = 0; i < alphabet.length; i++) {
                    try {
                        if (alphabet[i] == newName.charAt(count)) {
                            charIndices[count] = i;
                            // Setting i to the alphabet length ends the search for this position.
                            i = (short) alphabet.length;
                        } else {
                            // A mismatch writes 0, which a later match in the same search
                            // overwrites.
                            charIndices[count] = 0;
                        }
                    } catch (Exception ex) {
                        charIndices[count] = 0;
                        i = (short) alphabet.length;
                    }
                }

            }
        } catch (Exception ex) {
            System.out.println("Out Of Bound");
        }
        System.out.println("newName=====" + newName);

    }

    /**
     * Wraps past Z. Slot 0 wraps to 1 (A), so the first character never becomes a space, while
     * other slots wrap to 0. For example, slot 0 at Z (26) goes to 1.
     */
    public final void nextChar() {
        if (alphabet.length - 1 > charIndices[editSlot]) {

            charIndices[editSlot] = (short) (charIndices[editSlot] + 1);
        } else {
            if (editSlot == 0) {
                charIndices[editSlot] = 1;
            } else {
                charIndices[editSlot] = 0;
            }

        }
        // charIndex mirrors the index of the slot being edited.
        charIndex = charIndices[editSlot];
    }

    /**
     * Going down from A in slot 0 passes 0 and jumps to 26, so slot 0 skips the space. Other slots
     * go from 0 to 26.
     */
    public final void prevChar() {
        if (charIndices[editSlot] > 0) {
            {
                charIndices[editSlot] = (short) (charIndices[editSlot] - 1);
                if (editSlot == 0 && charIndices[editSlot] == 0) {

                    charIndices[editSlot] = (short) (alphabet.length - 1);

                }
                System.out.println("charIndex[indexEdit]===" + charIndices[editSlot]);
            }
        } else {
            charIndices[editSlot] = (short) (alphabet.length - 1);
        }

        charIndex = charIndices[editSlot];

    }

    public static void nextSlot() {
        if (editSlot < 6) {
            editSlot = editSlot + 1;
            // Each slot step moves the letter arrows 12 pixels, kept in step with the edit slot within 0..6.
            MainCanvas.arrowX[MainCanvas.selectedCharacter] = (short) (MainCanvas.arrowX[MainCanvas.selectedCharacter] + 12);

        }
    }

    public static void prevSlot() {
        if (editSlot > 0) {
            editSlot = editSlot - 1;

            MainCanvas.arrowX[MainCanvas.selectedCharacter] = (short) (MainCanvas.arrowX[MainCanvas.selectedCharacter] - 12);
        }
    }

}
