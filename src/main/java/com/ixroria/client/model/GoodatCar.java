/*
 * Holds a title, a letter and an id as strings; title and letter are fixed at construction, while
 * setId can change id.
 */
package com.ixroria.client.model;

public class GoodatCar {
        private String title;
        private String letter;
        private String id;
        
        public GoodatCar(String title, String letter,String id) {
                this.title = title;
                this.letter = letter;
                this.id = id;
        }
        
        public String getTitle(){
                return title;
        }
        
        public String getLetter(){
                return letter;
        }

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
		 
		/**
		 * For title "A", letter "B" and id "7" this returns "GoodatCar [title=A, letter=B, id=7]".
		 */
		public String toString(){
			return  "GoodatCar [title=" + title + ", letter="
			+ letter +  ", id=" + id +  "]";
			
		}
}
