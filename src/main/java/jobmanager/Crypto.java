/*
 * Applies a reversible character substitution used on the stored password. Each character is
 * shifted by its position and then mapped through a fixed reversed table; decrypt finds the table
 * index again and removes the same shift.
 */
package jobmanager;


	public class Crypto {

		 static private char [] transChar = new char[256];

		// Table de transcodage : chacun des 256 codes y figure une seule fois
		static {
				for(int i=0;i<transChar.length;i++)
								transChar[i] = (char) (255 - i);
		}

		public Crypto() {}

		static public String encrypt(String chaine){

				char [] tabChar = chaine.toCharArray();
				char [] tabCharCrypt = new char[tabChar.length];
				int code = 0;
				for(int i=0;i<tabChar.length;i++){
								// For example, "ab" encodes 'a' (97) at position 0 to table[97] =
								// 158, and 'b' (98) at position 1 to table[99] = 156.
								code = (int) tabChar[i] + i;
								if(code>255) code = code - 255;
								tabCharCrypt[i] = transChar[code];

				}
				return new String(tabCharCrypt);
		}

static public String decrypt(String chaine){
				char [] tabChar = chaine.toCharArray();
				char [] tabCharDecrypt = new char[tabChar.length];
				int j = 0;int code = 0;
				boolean trouve = false;
				for(int i=0;i<tabChar.length;i++){
								j = 0; trouve = false;
								while(!trouve){
												if(transChar[j]==tabChar[i])
													trouve = true;
												else
													j++;
								}
								// transChar[j] equals 255 - j, so j recovers the shifted code, and
								// subtracting the position undoes encrypt.
								code = j - i;
								if(code<0){
									code = code + 255 ;
								}
								tabCharDecrypt[i] = (char) code;
				}
				return new String(tabCharDecrypt);
		}
}
