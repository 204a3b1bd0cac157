/*
 * Pairs an integer id with a boolean flag that starts false and changes through setFlag.
 */
package JalraNex;

class TaggedId
		{
			int id;
			boolean flag = false;

			TaggedId(int id)
				{
				this.id = id;
				}

			public int getId()
				{
				return id;
				}

			public boolean getFlag()
				{
				return flag;
				}

			public void setFlag(boolean flag)
				{
				this.flag = flag;
				}
			}
